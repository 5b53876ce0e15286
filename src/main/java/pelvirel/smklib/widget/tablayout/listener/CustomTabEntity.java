/*
 * The data CommonTabLayout reads for each tab: the title text and the icon ids for both states.
 */
package pelvirel.smklib.widget.tablayout.listener;

/**
 * 一个标签的数据：标题和选中/未选中图标（0为无图标）
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
