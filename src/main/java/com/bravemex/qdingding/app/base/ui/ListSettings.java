/*
 * A plain holder of list options that a page fills through setters in getBaseSettings. The fields
 * are package-private, so only the builder, event handler and mask holder in this package read
 * them. The defaults give pages of 10, pull-to-refresh and load-more switched on, a white mask, no
 * header, no divider and no bottom background.
 */
package com.bravemex.qdingding.app.base.ui;

import android.graphics.Color;

/**
 * 列表页面的配置: 布局、头部、分割线、分页、下拉刷新/加载更多、空数据时的显示。
 * 由 getBaseSettings() 返回, BaseListViewBuilder 与 BaseListEventHandler 读取。
 */
public class ListSettings {
    /**
     * Read once when the event handler is built, so later changes do not reach PAGE_SIZE.
     */
    int pageSize = 10;
    int headerLayoutId;
    int customLayoutId;
    int contentDividerColor;
    /**
     * Divider heights are in dp and converted with screen density; colours are ARGB ints and
     * default to 0.
     */
    int contentDividerHeight;
    int headerDividerHeight;
    int headDividerColor;
    int layoutType;
    boolean canRefresh = true;
    boolean canLoadMore = true;
    int rlNodataMaskBackColor = Color.WHITE;
    int bottomBgColor = -1;
    boolean isNoDataShowHeader;
    int noDataBottomHeight;

    /**
     * 网络请求的pagesize, 一页少于它条即为最后一页
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 列表头部布局, 0 为没有头部
     */
    public void setHeaderLayoutId(int headerLayoutId) {
        this.headerLayoutId = headerLayoutId;
    }

    /**
     * 代替默认列表布局的布局, 须含 base_list 的两个 id (list_swiperefreshlayout, list_recyclerview);
     * Fragment 的还须 include base_empty_layout
     */
    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }

    public void setContentDividerColor(int contentDividerColor) {
        this.contentDividerColor = contentDividerColor;
    }

    public void setContentDividerHeight(int contentDividerHeight) {
        this.contentDividerHeight = contentDividerHeight;
    }

    public void setHeaderDividerHeight(int headerDividerHeight) {
        this.headerDividerHeight = headerDividerHeight;
    }

    public void setHeadDividerColor(int headDividerColor) {
        this.headDividerColor = headDividerColor;
    }

    /**
     * 0: 纵向列表 (唯一的类型)
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setCanRefresh(boolean canRefresh) {
        // Read when the handler is built and each time a refresh finishes, to decide whether the
        // swipe control is enabled.
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        // Also decides whether the adapter counts the bottom row.
        this.canLoadMore = canLoadMore;
    }

    /**
     * 加载中/无数据/无网络遮罩的背景色, 默认白色
     */
    public void setRlNodataMaskBackColor(int rlNodataMaskBackColor) {
        this.rlNodataMaskBackColor = rlNodataMaskBackColor;
    }

    /**
     * 列表底部(加载更多)的背景色, -1 为没有背景
     */
    public void setBottomBgColor(int bottomBgColor) {
        this.bottomBgColor = bottomBgColor;
    }

    /**
     * 数据为空时是否仍显示头部: 遮罩只占列表底部 noDataBottomHeight 的高度, 为 0 时不显示遮罩
     */
    public void setIsNoDataShowHeader(boolean isNoDataShowHeader) {
        this.isNoDataShowHeader = isNoDataShowHeader;
    }

    /**
     * In pixels, applied as the raw layout height of the mask.
     */
    public void setNoDataBottomHeight(int noDataBottomHeight) {
        this.noDataBottomHeight = noDataBottomHeight;
    }
}
