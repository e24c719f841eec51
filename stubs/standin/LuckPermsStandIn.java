// LuckPerms plug-in stand-in: groups, users and an event bus behind the real API's interfaces.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.With;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.EventSubscription;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

@Getter
public class LuckPermsStandIn {
    public record GroupData(Integer weight, String prefix, String suffix) {}

    @With
    public record UserData(String primaryGroup, String prefix, String suffix) {}

    record Subscription(Class<?> type, Consumer<Object> handler) {}

    private final Map<String, GroupData> groups = new HashMap<>(Map.of("default", new GroupData(null, null, null)));
    private final Map<UUID, UserData> users = new HashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();

    @SneakyThrows
    @SuppressWarnings("unchecked")
    public LuckPermsStandIn() {
        LuckPerms api = proxy(LuckPerms.class, (member, args) -> switch (member) {
            // Every UserManager method acts as getUser here, so loadUser yields a User, not a
            // CompletableFuture.
            case "getUserManager" -> proxy(UserManager.class, (m, a) -> user((UUID) a[0]));
            case "getGroupManager" -> proxy(GroupManager.class, (m, a) -> group((String) a[0]));
            default -> proxy(EventBus.class, (m, a) -> subscribe(new Subscription((Class<?>) a[0], (Consumer<Object>) a[1])));
        });
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, api);
    }

    public void load(UUID id) {
        users.putIfAbsent(id, new UserData("default", null, null));
    }

    // Changes a user, loading him first; posts the track event, if any, and then the recalculation.
    public void change(UUID id, UnaryOperator<UserData> change, Class<?> trackEvent) {
        load(id);
        users.put(id, change.apply(users.get(id)));
        if (trackEvent != null) {
            post(trackEvent, id);
        }
        post(UserDataRecalculateEvent.class, id);
    }

    private void post(Class<?> type, UUID id) {
        // Every method of the posted event returns the user.
        Object event = proxy(type, (m, a) -> user(id));
        subscriptions.stream().filter(s -> s.type().isAssignableFrom(type)).forEach(s -> s.handler().accept(event));
    }

    private EventSubscription<?> subscribe(Subscription subscription) {
        subscriptions.add(subscription);
        // Any call on it, not just close, unsubscribes.
        return proxy(EventSubscription.class, (m, a) -> subscriptions.remove(subscription));
    }

    private User user(UUID id) {
        UserData user = users.get(id);
        return user == null ? null : proxy(User.class, (m, a) -> switch (m) {
            case "getUniqueId" -> id;
            case "getPrimaryGroup" -> user.primaryGroup();
            // Every other User method, getUsername included, returns the cached data manager here.
            default -> cachedData(user.prefix(), user.suffix());
        });
    }

    private Group group(String name) {
        GroupData group = groups.get(name);
        // Every Group method but getWeight, getName included, returns cached data here.
        return group == null ? null : proxy(Group.class, (m, a) -> m.equals("getWeight")
                ? (group.weight() == null ? OptionalInt.empty() : OptionalInt.of(group.weight()))
                : cachedData(group.prefix(), group.suffix()));
    }

    private static CachedDataManager cachedData(String prefix, String suffix) {
        // Any meta call but getPrefix gives the suffix.
        CachedMetaData meta = proxy(CachedMetaData.class, (m, a) -> m.equals("getPrefix") ? prefix : suffix);
        return proxy(CachedDataManager.class, (m, a) -> meta);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> members) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> members.apply(method.getName(), args));
    }
}
