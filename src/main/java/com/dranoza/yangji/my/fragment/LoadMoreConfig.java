package com.dranoza.yangji.my.fragment;

import com.dranoza.yangji.R;

/**
 * The layouts of a list's footers: loading more, loading failed, nothing more.
 */
public class LoadMoreConfig {
    public int loadingView;
    public int loadFailedView;
    public int loadFinishView;

    public static Builder defaultBuilder() {
        return new Builder();
    }

    public static class Builder {
        public int loadingView = R.layout.load_more_loading;
        public int loadFailedView = R.layout.load_more_failed;
        public int loadFinishView = R.layout.load_more_finish;

        public LoadMoreConfig create() {
            LoadMoreConfig config = new LoadMoreConfig();
            config.loadingView = loadingView;
            config.loadFailedView = loadFailedView;
            config.loadFinishView = loadFinishView;
            return config;
        }
    }
}
