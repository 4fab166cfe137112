// Stand-in for Realm's RealmConfiguration: a plain value (the stand-in keeps one in-memory store).
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public Builder name(String name) {
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /**
         * Returns a configuration holding no settings; Realm's builder keeps them.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
