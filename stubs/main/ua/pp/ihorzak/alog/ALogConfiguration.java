// Stand-in for ALog's configuration (ua.pp.ihorzak:alog), which no registry serves: a tag and an on/off switch.
package ua.pp.ihorzak.alog;

public final class ALogConfiguration {
    final String tag;
    final boolean enabled;

    private ALogConfiguration(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String tag = "ALog";
        private boolean enabled = true;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ALogConfiguration build() {
            return new ALogConfiguration(tag, enabled);
        }
    }
}
