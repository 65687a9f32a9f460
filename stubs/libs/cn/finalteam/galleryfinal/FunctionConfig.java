// Replacement for cn.finalteam.galleryfinal's FunctionConfig, written from the app's calls: the
// options of one pick. The system picker has no preview, so only the count takes effect.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final int maxSize;

    private FunctionConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {

        private int maxSize = 9;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(maxSize);
        }
    }
}
