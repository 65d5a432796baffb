/*
 * Keeps a short trail of where the user has been, as page or page-column strings, in a five-entry
 * FixedSizeQueue that drops its oldest entry when full. addFrom appends an entry, while updateFrom
 * and addOrUpdateFrom rewrite the newest entry when its page matches. The getters and
 * findPreElementWithoutSeparator read the trail back, with the newest entry last. One instance is
 * shared through getInstance.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AcLogPathQueue {
    private static AcLogPathQueue sInstance;
    /**
     * Capacity 5: adding a sixth entry evicts the oldest.
     */
    private FixedSizeQueue<String> fixedSizeQueue =new FixedSizeQueue<String>(5);
    private static final String SEPARATOR = "-";
    private static ArrayList<String> filterNames;


    private AcLogPathQueue ()
    {

    }

    public static AcLogPathQueue getInstance()
    {
        if (sInstance == null)
        {
            synchronized (AcLogPathQueue.class)
            {
                if (sInstance == null)
                {
                    sInstance = new AcLogPathQueue();
                }
            }
        }

        return sInstance;
    }

    public void addFrom(@Nullable String page, @Nullable String column) {
        StringBuilder sb = new StringBuilder();

        // Joins the non-empty parts: page home with column hot gives home-hot, a column alone
        // gives hot, and two empty parts add nothing.
        boolean firstOpt = false;
        if (!TextUtils.isEmpty(page)) {
            sb.append(page);
            firstOpt = true;
        }

        if (!TextUtils.isEmpty(column)) {
            if (firstOpt) {
                sb.append(SEPARATOR);
            }
            sb.append(column);
        }

        if (sb.length() > 0) {
            addFrom(sb.toString());
        }
    }

    /**
     * 加入Path队列，一般用于页面退出时调用
     */
    public void addFrom(String from)
    {
        if (!TextUtils.isEmpty(from))
        {
            fixedSizeQueue.offer(from);
        }
    }

    /**
     * 找出最后一个元素，如果page相同，则替换成column，否则不操作，一般用于items或者列表点击
     * @param page 页面
     * @param column 模块
     */
    public void updateFrom(@NonNull String page, @NonNull String column)
    {
        // Locks the queue object, the same monitor its own synchronized methods use, so reading,
        // removing and re-adding the newest entry happen as one step.
        synchronized (fixedSizeQueue) {
            int len = fixedSizeQueue.size() - 1;

            String value = fixedSizeQueue.element(len);

            if (value != null)
            {
                // Only the text before the first separator is compared, so home-hot matches page
                // home; a page that itself contains the separator can never match.
                if (value.contains(SEPARATOR))
                {
                    value = value.substring(0, value.indexOf(SEPARATOR));
                }

                if (page != null && page.equals(value))
                {
                    // Replaces rather than appends: with newest entry home-hot, updateFrom(home,
                    // new) leaves home-new in its place. On an empty queue the lookup is null and
                    // nothing changes.
                    fixedSizeQueue.remove(len);
                    value += SEPARATOR + column;
                    addFrom(value);
                }
            }
        }
    }

    /**
     * 类似 updateFrom 方法，不过如果最后一个元素 page 不相同时，则进行加入操作，一般用于页面初始化加载数据完成后调用
     * @param page 页面
     * @param column 模块
     */
    public void addOrUpdateFrom(@NonNull String page, @NonNull String column)
    {
        synchronized (fixedSizeQueue) {
            int len = fixedSizeQueue.size() - 1;

            String value = fixedSizeQueue.element(len);

            if (value != null)
            {
                if (value.contains(SEPARATOR))
                {
                    value = value.substring(0, value.indexOf(SEPARATOR));
                }

                if (page != null)
                {
                    if (page.equals(value))
                    {
                        fixedSizeQueue.remove(len);
                        value += SEPARATOR + column;
                        addFrom(value);
                    }
                    else
                    {
                        addFrom(page, column);
                    }
                }
            }
            else
            {
                // An empty queue takes the new entry directly.
                addFrom(page, column);
            }
        }
    }


    public List<String> getLastTwoElement() {
        return fixedSizeQueue.getLastTwoElement();
    }

    public String getLastElement()
    {
        return fixedSizeQueue.element(fixedSizeQueue.size()-1);
    }

    public String getNextToLastElement() {
        // size()-2 is out of range with fewer than two entries, so the queue returns null.
        return fixedSizeQueue.element(fixedSizeQueue.size()-2);
    }

    public String findPreElementWithoutSeparator(@NonNull String column)
    {
        // Walks from newest to oldest; after the first entry equal to column, returns the next
        // older entry with no separator. With home, list-hot, detail and column detail, it skips
        // list-hot and returns home; no match or no such entry gives null.
        int idx = -1;
        for (int len = fixedSizeQueue.size()-1; len > -1; len--)
        {
            String value = fixedSizeQueue.element(len);
            if (idx == -1 && column.equals(value))
            {
                idx = len;
            }
            else if (idx > -1)
            {
                if (!value.contains(SEPARATOR))
                {
                    return value;
                }
            }
        }

        return null;
    }

}
