package com.scwang.smartrefresh.layout.api;

/**
 * Stub: SmartRefreshLayout 1.x's RefreshLayout under its 1.x name. The served 2.x refresh layout
 * (com.scwang.smart.refresh.*) does the work; this is its interface.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
