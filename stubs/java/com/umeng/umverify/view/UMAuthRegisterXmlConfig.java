// Stand-in for UMAuthRegisterXmlConfig of the com.umeng.umverify one-click login SDK (not served by any registry
// here).
package com.umeng.umverify.view;

/** An app layout laid over the login page, with the delegate that sets it up. */
public class UMAuthRegisterXmlConfig {

    private final int mLayoutId;
    private final UMAbstractPnsViewDelegate mDelegate;

    private UMAuthRegisterXmlConfig(Builder b) {
        mLayoutId = b.layoutId;
        mDelegate = b.delegate;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public UMAbstractPnsViewDelegate getDelegate() {
        return mDelegate;
    }

    public static class Builder {
        private int layoutId;
        private UMAbstractPnsViewDelegate delegate;

        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            this.layoutId = layoutId;
            this.delegate = delegate;
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig(this);
        }
    }
}
