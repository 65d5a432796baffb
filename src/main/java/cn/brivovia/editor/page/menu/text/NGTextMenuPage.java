/*
 * Builds the subtitle text page of a video editor: a text input, a horizontal font list and a
 * horizontal color list. Text from the input page goes through onTextChange into addText, which
 * either rewrites the text paster being edited or creates a subtitle via the paster manager, wraps
 * it in an NGPasterText, and registers it with the root view and the effect view model. Font and
 * color picks are applied at once to the root's current text paster. mRoot.mCurrentPaster,
 * mCurrentFont, mCurrentColor and mFontList are shared by the input callbacks,
 * updateTextMenuState, onDestroy and the asynchronous font loader.
 */
package cn.brivovia.editor.page.menu.text;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.entity.NGTextColor;
import cn.brivovia.editor.entity.NGTextFont;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGPasterText;
import cn.brivovia.editor.view.paster.NGPasterTextView;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;

import com.selberix.android.videorecsdk.common.uikit.widget.manager.CenterLayoutManager;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.action.DeletePaster;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.svideo.editor.effectmanager.FontListLoader;
import com.aliyun.svideo.sdk.external.struct.form.FontForm;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 文本样式类
 */
public class NGTextMenuPage extends RelativeLayout
    implements NGTextFontAdapter.OnFontChooseListener, NGTextColorAdapter.OnColorChooseListener, NGTextInputPage.OnTextChangeListener {
    private static final String TAG = NGTextMenuPage.class.getName();

    /**
     * The back press is passed to this manager, and onDestroy uses it to show the text action
     * docker.
     */
    private DockerManager mDockerManager;
    private AliyunIEditor mAliyunIEditor;
    private AliyunPasterManager mPasterManager;
    //编辑区域
    private FrameLayout mPasterContainer;

    private NGTextInputPage mTextInputView;
    private RecyclerView mRvFont;
    private RecyclerView mRvColor;
    private NGTextFontAdapter mAdapterFont;
    private NGTextColorAdapter mAdapterColor;
    private NGVideoEditorView mRoot;
    //字体
    private CopyOnWriteArrayList<NGTextFont> mFontList = new CopyOnWriteArrayList<>();
    /**
     * Its callback rebuilds mFontList, which is also read by the font adapter and the font list's
     * item decoration.
     */
    private FontListLoader mFontListLoader = new FontListLoader();
    /**
     * Font given to new subtitles, and its id goes into the add_text_result stat; set by
     * onFontChoose, updateTextMenuState, initData and the font loader callback.
     */
    private NGTextFont mCurrentFont;
    private CenterLayoutManager mManagerFont;
    private CenterLayoutManager mManagerColor;
    /**
     * Color given to a new subtitle in addText, where it is dereferenced without a null check, so
     * initData must have set it first.
     */
    private NGTextColor mCurrentColor;
    private NGOverlayPreviewSeekBar mSeerBar;
    /**
     * Must be set through setEffectViewModel before any text is entered or the page is destroyed,
     * because addText and onDestroy call it without a null check.
     */
    private EffectViewModel effectViewModel;

    /**
     * Inflation constructor; unlike the seven-argument constructor it assigns no editor
     * collaborators, so mRoot is still null when init runs.
     */
    public NGTextMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGTextMenuPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGTextMenuPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public NGTextMenuPage(
        Context context,
        DockerManager dockerManager,
        AliyunIEditor mAliyunIEditor,
        AliyunPasterManager mPasterManager,
        NGOverlayPreviewSeekBar seekBar,
        FrameLayout mPasterContainer,
        NGVideoEditorView ngVideoEditorView) {
        super(context);
        // mRoot is assigned before init because init passes it to the input page, and it is needed
        // to pause playback on the next lines.
        mRoot = ngVideoEditorView;

        this.mDockerManager = dockerManager;
        this.mAliyunIEditor = mAliyunIEditor;
        this.mPasterManager = mPasterManager;
        this.mSeerBar = seekBar;
        this.mPasterContainer = mPasterContainer;

        mRoot.pauseVideo();
        init();
    }

    public void setEffectViewModel(EffectViewModel effectViewModel) {
        this.effectViewModel = effectViewModel;
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_text_style, this, true);
        mTextInputView = findViewById(R.id.input_view);
        mRvFont = findViewById(R.id.list_view_font);
        mRvColor = findViewById(R.id.list_view_color);

        // The input page gets both the root view and this page, and reports each text change back
        // through onTextChange.
        mTextInputView.setRoot(mRoot, this);
        mTextInputView.setOnTextChangeListener(this);

        // 水平方向
        mManagerFont = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mManagerColor = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvFont.setLayoutManager(mManagerFont);
        mRvColor.setLayoutManager(mManagerColor);
        // Font spacing: position 0 gets a 15dp left inset, every other item 10dp; the last item
        // also gets a 15dp right inset, but only when the list holds more than one font. With five
        // fonts, position 4 gets 10dp left and 15dp right.
        mRvFont.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildLayoutPosition(view);
                if (pos == 0) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp_15);
                } else {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp_10);
                }
                // mFontList.size() is read at layout time, so once the loader callback rebuilds
                // the list, the right inset moves to the new last position.
                if (mFontList.size() > 1 && pos == mFontList.size() - 1) {
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_15);
                }
            }
        });
        // Color spacing: position 0 gets a 15dp left inset, position 39 only a 15dp right inset,
        // and every position in between no inset at all.
        mRvColor.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildLayoutPosition(view);
                if (pos == 0) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp_15);
                } else if (pos == 39) {
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_15);
                }
            }
        });
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A single system-font entry with id 0 gives the adapter something to show until the
        // loader callback clears the list and adds its own system entry, with id -1.
        mAdapterFont = new NGTextFontAdapter(getContext());
        NGTextFont defaultFont = new NGTextFont("系统字体", 0 , true,true);
        mFontList.add(defaultFont);
        mAdapterFont.setData(mFontList, this);
        mRvFont.setAdapter(mAdapterFont);

        mAdapterColor = new NGTextColorAdapter();
        mAdapterColor.setDefaultColor();
        mAdapterColor.setOnColorChooseListener(this);
        mRvColor.setAdapter(mAdapterColor);

        // 加载字体
        loadFont();
        // Read from the adapter after loadFont starts; the loader callback also assigns
        // mCurrentFont, so whichever runs last decides the value.
        mCurrentFont = mAdapterFont.getCurrentFont();
        mCurrentColor = mAdapterColor.getCurrentColor();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        mTextInputView.hideKeyBoard();
    }

    @Override
    public void onFontChoose(NGTextFont font, int position) {
        //选了的之后马上应用
        mCurrentFont = font;
        // Scrolls the chosen item to the center through the CenterLayoutManager.
        mManagerFont.smoothScrollToPosition(mRvFont, new RecyclerView.State(), position);
        // Only an instanceof check, so the font also reaches a current text paster whose editing
        // is already completed, unlike addText, which requires an editing paster.
        if (mRoot.mCurrentPaster instanceof NGPasterText) {
            NGPasterText pasterText = (NGPasterText) mRoot.mCurrentPaster;
            //本地方法调用不能apply
            pasterText.getController().setOnlyApplyUI(true);
            pasterText.setTextFont(mCurrentFont.mLocalPath);
            // The flag is turned back off right after the UI-only call so that later calls on the
            // controller are not kept UI-only.
            pasterText.getController().setOnlyApplyUI(false);
        }
    }

    @Override
    public void onColorChoose(NGTextColor color, int position) {
        mCurrentColor = color;
        mManagerColor.smoothScrollToPosition(mRvColor, new RecyclerView.State(), position);
        if (mRoot.mCurrentPaster instanceof NGPasterText) {
            NGPasterText pasterText = (NGPasterText) mRoot.mCurrentPaster;
            // Same UI-only bracket as for fonts; the color is applied between setting the flag and
            // clearing it.
            pasterText.getController().setOnlyApplyUI(true);
            pasterText.setTextColor(color.textColor);
            pasterText.getController().setOnlyApplyUI(false);
        }
    }

    /**
     * 第一次绘制出此菜单后，根据编辑状态中TextPaster的情况更新控件显示
     * 如果上次是编辑状态则恢复到编辑状态，并设置文本颜色和字体到控件中
     * 如果不是编辑状态，则设置默认的字体和颜色到控件中
     */
    public void updateTextMenuState() {
        //先确定是否是编辑中
        if (isCurrentPasterEditing()) {
            // 如果是编辑状态 更新字幕的初始值（颜色字体）
            NGPasterText pasterText = (NGPasterText)mRoot.mCurrentPaster;
            // Fills the input with the paster's existing text so that editing continues from it.
            if(pasterText.getText() != null && mTextInputView != null){
                mTextInputView.setText(pasterText.getText());
            }
            // setCurrentFont returns the position of the font matching the paster's font path;
            // that index is then used to scroll the list to it.
            int index = mAdapterFont.setCurrentFont(pasterText.getPasterTextFont());
            mManagerFont.smoothScrollToPosition(mRvFont, new RecyclerView.State(), index);
            index = mAdapterColor.setCurrentColor(pasterText.getTextColor());
            mManagerColor.smoothScrollToPosition(mRvColor, new RecyclerView.State(), index);
            // Taken back from the adapters so the fields hold the same objects the lists now show
            // as selected.
            mCurrentFont = mAdapterFont.getCurrentFont();
            mCurrentColor = mAdapterColor.getCurrentColor();
        } else {
            // 选中默认字体和颜色
            mAdapterFont.setDefaultFont();
            // Without an editing paster, both lists reset to position 0 and the input is cleared,
            // so the next text change creates a new subtitle.
            mManagerFont.smoothScrollToPosition(mRvFont, new RecyclerView.State(), 0);
            mAdapterColor.setDefaultColor();
            mManagerColor.smoothScrollToPosition(mRvColor, new RecyclerView.State(), 0);
            mCurrentFont = mAdapterFont.getDefaultFont();
            mCurrentColor = mAdapterColor.getDefaultColor();
            if (mTextInputView != null) {
                mTextInputView.setText("");
            }
        }

        // Opens the input editor after 100 ms through the view's message queue, that is, after
        // this method has returned.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 编辑直接弹出键盘
                onEditClick();
            }
        }, 100);
    }

    @Override
    public void onTextChange(String content) {
        // Every change goes to addText; after the first change creates a paster and makes it
        // current, later changes take the edit branch and update that paster.
        addText(content);
    }

    /**
     * 添加文本胶片
     */
    private void addText(String content) {
        boolean isTintTextPaster = false;

        // Empty input still makes a paster, showing the placeholder "输入文字" and marked as a tint
        // paster, so destroyTintPaster can drop it later; for example "" becomes the placeholder
        // with the flag set to true.
        if (TextUtils.isEmpty(content)) {
            content = "输入文字";
            isTintTextPaster = true;
        }

        HashMap<String, String> params = new HashMap<>();
        if(mCurrentFont != null){
            params.put("text_font", String.valueOf(mCurrentFont.fontId));
        }
        // Font path used for a new subtitle when no font is selected.
        String fontPath = "system_font/font.ttf";
        if(mCurrentFont != null){
            fontPath = mCurrentFont.mLocalPath;
        }
        if (isCurrentPasterEditing()) {
            NGPasterText pasterText = (NGPasterText)mRoot.mCurrentPaster;
            // Unchanged text is skipped, so neither the tint flag nor the view model is touched
            // when the content equals the paster's current text.
            if (!content.equals(pasterText.getText())) {
                pasterText.setText(content);
                pasterText.setIsTintTextPaster(isTintTextPaster);
                // The controller effect's genId serves as the id that links this paster to its
                // entry in the view model.
                String viewId = String.valueOf(pasterText.getController().getEffect().genId);
                effectViewModel.updateText(content, "", viewId);
            }
        }
        else {
            //先确认是否超过20个字幕和贴纸
            if (mRoot.getAllPasterRenderList().size() > 20) {
                // Reached only when more than 20 renders exist: with 20 the add goes ahead and
                // makes 21, with 21 it is refused.
                NGToast.showText(getContext(), "抱歉,你添加的文字分段和贴纸过多");
                return;
            }
            //否则添加

            // 从当前时间点添加，添加时长3秒
            long startTime = mAliyunIEditor.getCurrentStreamPosition();
            // Same unit as startTime, which the /1000 below turns into milliseconds, so 3000000
            // gives 3000 ms.
            long endTime = 3000000;

            // 1、添加字幕，创建一个字幕控制器
            AliyunPasterController pasterItemController = mPasterManager.addSubtitleWithStartTime(content, fontPath, startTime, endTime);
            // If the manager returns no controller, only a toast is shown: no view, paster or stat
            // is created.
            if(pasterItemController == null){
                NGToast.showText(getContext(), "插入文本失败");
            }
            else{
                // 2、创建一个编辑文字时候的显示view
                NGPasterTextView pisaEditText = (NGPasterTextView)View.inflate(getContext(), R.layout.ng_view_paster_text, null);
                // The edit view fills the paster container before NGPasterText takes it over.
                mPasterContainer.addView(pisaEditText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // 3、做初始化，创建paster控制器，并添加到VideoEditor管理，保存该对象
                NGPasterText newPaster = new NGPasterText(mRoot,
                    mRoot.getVideoProcessEngine(),
                    mAliyunIEditor,
                    pisaEditText,
                    pasterItemController,
                    true);
                newPaster.setTextColor(mCurrentColor.textColor);
                newPaster.showTimeEdit(null);
                newPaster.setIsTintTextPaster(isTintTextPaster);
                //保存当前编辑字幕对象
                mRoot.setCurrentPaster(newPaster);
                // Registering the render adds it to the list counted by the 20-item limit above.
                mRoot.addPasterRender(mRoot.mCurrentPaster);
                String viewId = String.valueOf(newPaster.getController().getEffect().genId);
                // Start and duration go to the view model divided by 1000; a start of 1500000
                // becomes 1500.
                effectViewModel.addText(
                    newPaster.getText(),
                    viewId,
                    pasterItemController.getPasterStartTime()/1000,
                    pasterItemController.getPasterDuration()/1000
                );
                // The stat is recorded only after a subtitle is actually created.
                NGEditorStatUtil.addEditStat("add_text_result", params);
            }
        }
    }

    /**
     * 销毁提示贴纸
     */
    public void destroyTintPaster() {
        // Only a placeholder paster, one created from empty input, is removed here; a paster
        // holding real text stays.
        if (mRoot.mCurrentPaster != null && mRoot.mCurrentPaster.isTintTextPaster) {
            // Its text segment, which addText added under the paster's id, leaves the draft too.
            mRoot.getOperationService().executeWithUI(new DeletePaster(String.valueOf(mRoot.mCurrentPaster.getController().getEffect().genId), "sticker"));
            // The delete action is issued first, while the controller still gives the effect id;
            // then the paster is removed, and then its render entry.
            mRoot.mCurrentPaster.removePaster();
            //移除之后还需要移除渲染数据
            mRoot.removePasterRender(mRoot.mCurrentPaster);
        }
    }

    //返回键
    public void onBackPressed() {
        // Back presses are handled by the docker manager and not by this page.
        mDockerManager.onBackPressed();
    }

    //编辑按钮
    public void onEditClick() {
        // Forwards to the input page, which handles the edit action.
        mTextInputView.onEditClick();
    }

    //destroy界面的时候
    public boolean onDestroy() {
        // Runs first so that a placeholder paster is deleted before the editing check below.
        destroyTintPaster();

        //销毁了编辑中的时候的状态
        //添加或者编辑的paster
        NGBasePaster currPaster = mRoot.mCurrentPaster;
        //如果当前有编辑中的文本paster，则同步文本并显示文本操作栏
        if (currPaster != null && currPaster.getType() == 1 && !currPaster.isPasterRemoved() &&
            !currPaster.isEditCompleted()) {

            long duration = currPaster.mController.getPasterDuration();
            duration = duration / 1000;
            long startTime = currPaster.mController.getPasterStartTime();
            startTime = startTime / 1000;

            NGPasterText pasterText = (NGPasterText)currPaster;
            // Here the effect's getViewId is used as the id, whereas addText uses genId.
            String viid = String.valueOf(pasterText.getController().getEffect().getViewId());
            effectViewModel.updateText(pasterText.getText(),"",viid);

            // A text paster still in editing gets its text pushed to the view model, and the text
            // action docker is shown for it.
            mDockerManager.showDocker(DockerType.TEXT_ACTION);
        }
        // Returns true on every path.
        return true;
    }

    /**
     * 是否是编辑状态
     */
    private boolean isCurrentPasterEditing() {
        //如果当前paster不为空，并且合法，并且不是编辑完成状态，并且当前是文本paster
        return (mRoot.mCurrentPaster != null && !mRoot.mCurrentPaster.isPasterRemoved()
            && !mRoot.mCurrentPaster.isEditCompleted() && mRoot.mCurrentPaster instanceof NGPasterText);
    }


    //加载字体
    private void loadFont() {
        // The callback rebuilds the list in a fixed order: the system entry first, then local
        // fonts, then remote fonts.
        mFontListLoader.loadAllFontList(new FontListLoader.LoadCallback() {
            @Override
            public void onLoadCompleted(List<FontForm> localInfos, List<FontForm> remoteInfos, Throwable throwable) {
                // Cleared in place because the adapter was given this same list through setData.
                mFontList.clear();
                NGTextFont defaultFont = new NGTextFont("系统字体", -1, true,true);
                mFontList.add(defaultFont);
                // The system entry starts as the current font; a matching local font below can
                // replace it.
                mCurrentFont = mFontList.get(0);
                for (FontForm fontForm : localInfos) {
                    // A local font's folder is looked up in the downloader's database by its URL,
                    // and its banner.png and font.ttf are expected in that folder.
                    String dir = DownloaderManager.getInstance().getDbController().getPathByUrl(fontForm.getUrl());
                    NGTextFont fontLocal = new NGTextFont(fontForm.getName(), fontForm.getId(), false,true,
                        dir + File.separator + "banner.png",dir + File.separator + "font.ttf");
                    //整个的判定顺序：如果之前上次编辑不为空，则以这个为过来依据，否则以系统默认的为依据
                    if (isCurrentPasterEditing()) {
                        NGPasterText pasterText = (NGPasterText)mRoot.mCurrentPaster;
                        // 比较pasterText对应的字体，如果不是显示编辑对应的字体就是系统默认字体属于特殊情况，前面已经判断了所以还是默认
                        boolean isFontMatched = fontLocal.mLocalPath.equals(pasterText.getPasterTextFont());
                        // On a match the local font becomes selected and current and the system
                        // entry is deselected; with no match the system entry stays selected.
                        if (isFontMatched) {
                            fontLocal.isSelected = true;
                            mCurrentFont = fontLocal;
                            mFontList.get(0).isSelected = false;
                        }
                    }
                    mFontList.add(fontLocal);
                }
                // Remote fonts are added after local ones and keep their banner and URL in place
                // of local files.
                if (remoteInfos != null) {
                    for (FontForm form : remoteInfos) {
                        NGTextFont font = new NGTextFont(form.getName(), form.getId(), false,false,form.getBanner(), form.getUrl());
                        mFontList.add(font);
                    }
                }
                mAdapterFont.notifyDataSetChanged();
                // Scrolls to the current font, which is index 0 for the system entry; if the
                // second local font matched, the index is 2.
                mManagerFont.smoothScrollToPosition(mRvFont, new RecyclerView.State(), mFontList.indexOf(mCurrentFont));
            }
        });
    }
}
