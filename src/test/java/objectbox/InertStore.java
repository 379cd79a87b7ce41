package objectbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ObjectBox's JVM library exists for x86-64 only. A test whose screen opens the store at its start
 * runs with {@code @Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class,
 * InertStore.Store.class, InertStore.Queries.class})}: Robolectric turns the store's native calls
 * into no-ops, these leave out the library load and hand out handles, so the store opens on every
 * machine and keeps nothing (its queries fail, as a failed read does).
 */
public class InertStore {

    @Implements(className = "io.objectbox.internal.NativeLibraryLoader", isInAndroidSdk = false)
    public static class Loader {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        public static void ensureLoaded() {
        }
    }

    @Implements(className = "io.objectbox.BoxStore", isInAndroidSdk = false)
    public static class Store {
        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            return 1;
        }
    }

    @Implements(className = "io.objectbox.query.QueryBuilder", isInAndroidSdk = false)
    public static class Queries {
        @Implementation
        protected long nativeCreate(long store, String entity) {
            return 1;
        }

        @Implementation
        protected long nativeBuild(long builder) {
            return 1;
        }
    }
}
