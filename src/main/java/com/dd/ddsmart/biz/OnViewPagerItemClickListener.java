/*
 * Callback for taps in a paged view, giving the item, its position and the page.
 */
package com.dd.ddsmart.biz;

/**
 * 自定义ViewPager点击监听器
 */
public interface OnViewPagerItemClickListener {
    void onItemClick(Object object, int position, int page);
}
