/*
 * Full-screen topic picker: the constructor wires the list, the search box and the back and done
 * buttons, and setUp reads the arguments and starts the first load. Every load, whether the three
 * sections or a search, bumps mLoadGeneration. Each callback remembers the generation it was made
 * for, so an answer that arrives after a newer load has started is dropped instead of mixing into
 * the list. The check limit is enforced after the adapter has already flipped the row, by undoing
 * that check.
 */
package com.selberix.android.videorecsdk.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.common.utils.L;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen topic picker shown through the view stack. setUp takes "ut", "serviceTicket" and
 * "select_count" (the most topics that may be checked); it loads the game's, the recently joined
 * and the hot topics, or the search results for the typed key. Done hands the checked topics to
 * onComplete as the "topic_list" parcelable list and leaves the page.
 */
public class NGTopicView extends FrameLayout implements IFullScreenView {

    private final TopicLoader mTopicLoader = new TopicLoader();
    private final TopicAdapter mTopicAdapter = new TopicAdapter();
    private EditText mEtSearch;
    private IFullScreenAction mFullScreenAction;
    private String mUt;
    private String mServiceTicket;
    /**
     * Upper bound on checked rows, read from select_count; 5 when the bundle lacks the key.
     */
    private int mSelectCount;
    /**
     * Incremented by every section load and every search; callbacks compare their captured value
     * with it to tell whether they are still current.
     */
    private int mLoadGeneration;

    public NGTopicView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ng_topic_view, this, true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_topic);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mTopicAdapter);
        mEtSearch = (EditText) findViewById(R.id.et_search);

        mTopicAdapter.setTopicItemListener(new ITopicItemListener() {
            @Override
            public void onItemCheck(TopicInfo topicInfo, int position) {
                // A check beyond select_count is taken back.
                if (topicInfo.isChecked && mTopicAdapter.getCheckList().size() > mSelectCount) {
                    // The adapter has already counted this row in getCheckList, so with
                    // select_count 5 a sixth check makes the size 6; it is reverted here, the row
                    // is redrawn, and a toast names the limit.
                    topicInfo.isChecked = false;
                    mTopicAdapter.notifyItemChanged(position);
                    NGToast.showText(getContext(), "最多选择" + mSelectCount + "个话题");
                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other actions return false, so
                // the EditText keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so a key of spaces counts as empty and brings the sections back.
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBack is optional, but the view stack is popped either way.
                if (mFullScreenAction != null) {
                    mFullScreenAction.onBack();
                }
                ViewStackManager.getInstance().goBack();
            }
        });

        findViewById(R.id.tv_complete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed while the search field still has a window token, before
                // the page leaves the stack.
                ViewUtils.hideKeyboard(getContext(), mEtSearch.getWindowToken());
                Bundle data = new Bundle();
                // Holds whatever getCheckList returns at the moment Done is tapped.
                data.putParcelableArrayList("topic_list", mTopicAdapter.getCheckList());
                if (mFullScreenAction != null) {
                    mFullScreenAction.onComplete(data);
                }
                // Popped after onComplete, so the receiver gets the data before the page goes.
                ViewStackManager.getInstance().goBack();
            }
        });
    }

    @Override
    public void setUp(Bundle bundle, IFullScreenAction fullScreenAction) {
        mFullScreenAction = fullScreenAction;
        // ut and serviceTicket go into every loader call, and loadSections runs last so both are
        // already in place.
        mUt = bundle.getString("ut");
        mServiceTicket = bundle.getString("serviceTicket");
        mSelectCount = bundle.getInt("select_count", 5);
        loadSections();
    }

    /**
     * Each section goes into its own place whatever order the answers come in.
     */
    private void loadSections() {
        // Emptied first, because each section's answer appends into it.
        mTopicAdapter.setData(new ArrayList<TopicInfo>());
        // The bump comes before the SectionCallbacks are built, because each one captures the new
        // value when it is constructed.
        mLoadGeneration++;
        int gameId = 0;
        try {
            // A non-numeric game id is logged, and the content section is then requested with game
            // id 0.
            gameId = Integer.parseInt(CommonConst.sGameId);
        } catch (NumberFormatException e) {
            L.e(e);
        }
        // The three requests go out together; the type in each SectionCallback tells addList where
        // its section goes.
        mTopicLoader.loadContentTopic(mUt, gameId, new SectionCallback(TopicInfo.TYPE_CONTENT_ITEM));
        mTopicLoader.loadParticipatedTopic(mUt, mServiceTicket, new SectionCallback(TopicInfo.TYPE_PARTICIPATED_ITEM));
        mTopicLoader.loadHotTopic(mUt, new SectionCallback(TopicInfo.TYPE_HOT_ITEM));
    }

    /**
     * An empty key brings the sections back.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            loadSections();
            return;
        }
        // For example, a search for "a" takes generation 4; if the box is cleared before it
        // answers, loadSections makes it 5 and the late result for "a" is ignored.
        final int generation = ++mLoadGeneration;
        mTopicLoader.searchTopic(mUt, key, new TopicLoader.LoadCallback<TopicInfo>() {
            @Override
            public void onLoadCompleted(List<TopicInfo> data) {
                if (generation != mLoadGeneration) {
                    return;
                }
                // Replaces the whole list, sections included.
                mTopicAdapter.setData(data);
            }

            @Override
            public void onError(String message) {
                // Shown whatever the generation; only the data is filtered by it.
                NGToast.showText(getContext(), message);
            }
        });
    }

    private class SectionCallback implements TopicLoader.LoadCallback<TopicInfo> {
        private final int mType;
        /**
         * A field initializer runs inside the constructor, so this captures the generation that
         * was current when loadSections built the callback.
         */
        private final int mGeneration = mLoadGeneration;

        SectionCallback(int type) {
            mType = type;
        }

        @Override
        public void onLoadCompleted(List<TopicInfo> data) {
            if (mGeneration != mLoadGeneration) {
                return;
            }
            // Appends under this callback's type, next to the sections that have already arrived.
            mTopicAdapter.addList(data, mType);
        }

        @Override
        public void onError(String message) {
            // The failure is only logged; the other sections still fill in.
            L.e("NGTopicView load topics failed: " + message);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back press to the caller.
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}
