/*
 * Reads effect resource folders from disk into effect model objects and creates new project
 * drafts. It also acts as the libGDX Android application, so Gdx.app, Gdx.files, Gdx.audio and the
 * GL bindings point at it. initPostProcess must run first, because it stores the context and the
 * listener and fills those statics. loadFeatureFile reads a file into a string, and each loader
 * parses that string with Gson into one model, returning null when the file is missing or empty.
 * loadEffectTransition chains the config, extra and template loaders. The list form of parseEffect
 * walks the links of an already loaded config.
 */
package com.selberix.android.videorecsdk.postprocess.projects;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.aliyun.vodgame.common.utils.IOUtils;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.postprocess.effect.EffectConfig;
import com.selberix.android.videorecsdk.postprocess.effect.EffectContent;
import com.selberix.android.videorecsdk.postprocess.effect.EffectExtra;
import com.selberix.android.videorecsdk.postprocess.effect.EffectTemplate;
import com.selberix.android.videorecsdk.postprocess.effect.EffectTransition;
import com.selberix.android.videorecsdk.postprocess.effect.EffectsItem;
import com.selberix.android.videorecsdk.postprocess.effect.LinkItem;
import com.selberix.android.videorecsdk.postprocess.effect.generaleffect.GeneralEffect;
import com.selberix.android.videorecsdk.postprocess.newdraft.CanvasConfig;
import com.selberix.android.videorecsdk.postprocess.newdraft.NewDraft;
import com.selberix.android.videorecsdk.postprocess.newdraft.Platform;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerFrameAnimation;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PostProcessFactory implements AndroidApplicationBase {
    /**
     * Created on the first getInstance call and kept for the process. The public constructor still
     * lets callers build separate instances, and those share the static context and graphics
     * fields.
     */
    private static PostProcessFactory instance;
    /**
     * Static, so every instance's getContext returns the context from the most recent
     * initPostProcess call. It stays null until that call.
     */
    private static Context mContext;


    static {
        // Runs when the class is first loaded, so the libGDX native libraries are in place before
        // any instance can create the AndroidGL20 binding in initPostProcess.
        GdxNativesLoader.load();
    }

    /**
     * 一个执行一次的过程。
     */
    protected final Array<Runnable> runnables = new Array<Runnable>();
    protected final Array<Runnable> executedRunnables = new Array<Runnable>();
    /**
     * add and removeLifecycleListener each take a lock on this array before changing it.
     */
    protected final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(
            LifecycleListener.class);


    public static PostProcessFactory getInstance() {
        if (instance == null) {
            instance = new PostProcessFactory();
        }
        return instance;
    }

    public PostProcessFactory() {
    }

    /**
     * Static, so it is shared by all instances; getGraphics returns it as it stands.
     */
    private static AndroidGraphics graphics;
    protected ApplicationLogger applicationLogger;


    protected AndroidAudio audio;
    protected AndroidFiles files;
    protected AndroidFragmentApplication.Callbacks callbacks;
    protected ApplicationListener listener;
    /**
     * The logging methods compare this against the Application constants LOG_ERROR, LOG_INFO and
     * LOG_DEBUG. Starting at LOG_INFO, info and error messages print while debug messages are
     * dropped.
     */
    protected int logLevel = LOG_INFO;
    protected StickerFrameAnimation stickerFrameAnimation;
    private final Array<AndroidEventListener> androidEventListeners = new Array<AndroidEventListener>();

    /**
     * Keeps the listener on this instance and builds audio and files from a default configuration.
     * Files are rooted at the app's assets for internal paths and at the app's files directory for
     * local paths. Calling this again replaces all of these and republishes them through the Gdx
     * statics.
     */
    public void initPostProcess(Context context, ApplicationListener listener) {
        mContext = context;
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        audio = new AndroidAudio(context, config);
        files = new AndroidFiles(context.getResources().getAssets(), context.getFilesDir().getAbsolutePath());
        GL20 gl = new AndroidGL20();

        Gdx.gl = gl;
        Gdx.gl20 = gl;
        // Sends libGDX calls made through Gdx.app, such as logging and postRunnable, to this
        // instance.
        Gdx.app = this;
        Gdx.audio = audio;
        Gdx.files = files;
        this.listener = listener;
    }

    //创建工程草稿
    public NewDraft createDraft(int width, int height) {
        // Builds a version-1 draft with a random UUID id, a canvas of the given size with ratio
        // "original", and Android platform info. For example, createDraft(720, 1280) gives a
        // 720x1280 canvas. Width and height are stored exactly as passed.
        NewDraft newDraft = new NewDraft();
        String id = UUID.randomUUID().toString();
        newDraft.setId(id);
        CanvasConfig canvasConfig = new CanvasConfig();
        canvasConfig.setWidth(width);
        canvasConfig.setHeight(height);
        canvasConfig.setRatio("original");
        newDraft.setCanvasConfig(canvasConfig);
        newDraft.setVersion(1);
        Platform platform = new Platform();
        platform.setOs("android");
        platform.setOsVersion(String.valueOf(android.os.Build.VERSION.RELEASE));
        platform.setAppVersion("");
        newDraft.setPlatform(platform);
        // The create and update times come from two separate clock reads, so they can differ by a
        // millisecond.
        newDraft.setCreateTime(System.currentTimeMillis());
        newDraft.setUpdateTime(System.currentTimeMillis());
        return newDraft;
    }

    //工程草稿转json
    public String convertToJson(NewDraft newDraft) {
        Gson gson = new Gson();
        return gson.toJson(newDraft);
    }


    //加载转场效果
    public EffectTransition loadEffectTransition(String effectRoot) {
        // Returns null as soon as config.json, extra.json or template.json under effectRoot is
        // missing or empty, checked in that order. A partly built transition is never returned.
        EffectTransition effectTransition = new EffectTransition();
        EffectConfig effectConfig = loadEffectConfig(effectRoot);
        if (effectConfig != null) {
            effectTransition.setEffectConfig(effectConfig);
        } else {
            return null;
        }
        EffectExtra effectExtra = loadExtra(effectRoot);
        if (effectExtra != null) {
            effectTransition.setEffectExtra(effectExtra);
        } else {
            return null;
        }
        EffectTemplate effectTemplate = loadTemplate(effectRoot);
        if (effectTemplate != null) {

            // Each template entry's path is resolved against effectRoot. An entry whose content or
            // feature file fails to load gets a null EffectContent, and the transition is still
            // returned.
            for (EffectsItem effectsItem : effectTemplate.getEffects()) {
                EffectContent effectContent = parseEffect(effectRoot, effectsItem.getPath());
                effectsItem.setEffectContent(effectContent);
            }
            effectTransition.setEffectTemplate(effectTemplate);
        } else {
            return null;
        }
        return effectTransition;
    }

    /**
     * 加载EffectExtra
     *
     * @param effectPath 资源路径
     * @return EffectExtra
     */
    private EffectExtra loadExtra(String effectPath) {
        String configStr = loadFeatureFile(new File(effectPath, EXTRA_JSON));
        EffectExtra effectExtra = null;
        if (!TextUtils.isEmpty(configStr)) {
            Gson gson = new Gson();
            effectExtra = gson.fromJson(configStr, EffectExtra.class);
        } else {
            L.d("EffectSdk loadEffectTemplate path:" + effectPath);
        }
        return effectExtra;
    }

    /**
     * File names looked for inside an effect folder. CONTENT_JSON sits one level down, inside each
     * linked sub-folder.
     */
    private static final String EXTRA_JSON = "extra.json";
    private static final String TEMPLATE_JSON = "template.json";
    private static final String CONFIG_JSON = "config.json";
    private static final String CONTENT_JSON = "content.json";

    /**
     * Link types are matched exactly and case-sensitively in parseEffect. Only GENERALEFFECT and
     * INFOSTICKER are handled there, and other types are skipped.
     */
    public static final String GENERALEFFECT = "GeneralEffect";
    public static final String PIP = "PIP";
    public static final String INFOSTICKER = "InfoSticker";

    /**
     * 加载EffectTemplate
     *
     * @param effectPath 资源路径
     * @return EffectTemplate
     */
    private EffectTemplate loadTemplate(String effectPath) {
        String configStr = loadFeatureFile(new File(effectPath, TEMPLATE_JSON));
        EffectTemplate template = null;
        if (!TextUtils.isEmpty(configStr)) {
            Gson gson = new Gson();

            template = gson.fromJson(configStr, EffectTemplate.class);
            template.setRootPath(effectPath);
        } else {
            L.d("EffectSdk loadEffectTemplate path:" + effectPath);
        }
        return template;
    }


    /**
     * 加载EffectConfig
     *
     * @param effectPath 资源路径
     * @return EffectConfig
     */
    public EffectConfig loadEffectConfig(String effectPath) {
        String configStr = loadFeatureFile(new File(effectPath, CONFIG_JSON));
        EffectConfig effectConfig = null;
        if (!TextUtils.isEmpty(configStr)) {
            Gson gson = new Gson();

            effectConfig = gson.fromJson(configStr, EffectConfig.class);
            effectConfig.setEffectPath(effectPath);
        } else {
            L.d("EffectSdk loadEffect path:" + effectPath);
        }
        return effectConfig;
    }

    /**
     * 解析效果资源
     *
     * @param effectConfig config
     */
    public List<EffectContent> parseEffect(EffectConfig effectConfig) {
        if (effectConfig == null) {
            return null;
        }

        File index = new File(effectConfig.getEffectPath());
        List<EffectContent> effectContents = new ArrayList<>();
        // The error toast uses getContext, so initPostProcess must have run before this path is
        // reached.
        if (effectConfig.getEffect() == null || effectConfig.getEffect().getLink() == null || effectConfig.getEffect().getLink().size() <= 0) {
            NGToast.showText(getContext(), "添加贴纸出错");
            return null;
        }

        for (LinkItem link : effectConfig.getEffect().getLink()) {
            if (TextUtils.isEmpty(link.getType())) {
                continue;
            }

            if (link.getType().equals(GENERALEFFECT)) {
                // For example, effect path /a/b with link path "glow/" gives folder /a/b/glow and
                // content file /a/b/glow/content.json. The name becomes "glow" once the slashes
                // are removed.
                File effectFolder = new File(index, link.getPath());
                String effectPath = effectFolder.getPath();
                File effctContentFile = new File(effectFolder, CONTENT_JSON);
                if (effctContentFile.exists()) {
                    EffectContent effectContent = loadGeneralEffectContent(effctContentFile.getPath());
                    if (effectContent == null) {
                        continue;
                    }
                    effectContent.setPath(link.getPath());
                    effectContent.setType(GENERALEFFECT);
                    effectContent.setName(link.getPath().replace("/", ""));
                    effectContent.setZorder(link.getZorder());
                    effectContent.setRootPath(effectPath);
                    // The feature file path joins the content path and the config name by plain
                    // string concatenation, so the content path must end with a separator. For
                    // example, "res/" plus "index.json" gives .../glow/res/index.json.
                    GeneralEffect generalEffect = getEffectFeature(new File(effectContent.getRootPath(), effectContent.getContent().getPath() + effectContent.getContent().getConfig()).getPath());
                    if (generalEffect != null) {
                        // The GeneralEffect root is the content sub-folder rather than the link
                        // folder, so its own relative paths resolve from there.
                        String content_path = new File(effectFolder, effectContent.getContent().getPath()).getPath();
                        generalEffect.setRootPath(content_path);
                        effectContent.setGeneralEffect(generalEffect);
                        effectContents.add(effectContent);
                    }
                }
            } else if (link.getType().equals(INFOSTICKER)) {
                // For stickers the link path is not used. The config folder itself is scanned, and
                // the first sub-folder whose name does not end in "__MACOSX" is taken.
                // File.listFiles does not promise any order.
                File[] files = index.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.isDirectory() && !file.getName().endsWith("__MACOSX");
                    }
                });
                // A folder sticker named "heart" expects heart/heart.json for frame data and
                // heart/heart.png for the image.
                if (files.length > 0) {
                    EffectContent effectContent = new EffectContent();
                    File file = files[0];
                    effectContent.setName(file.getName());
                    effectContent.setTag(file.getName());
                    effectContent.setType(INFOSTICKER);
                    effectContent.setRootPath(index.getPath());
                    effectContent.setPath(file.getName());
                    StickerFrameAnimation stickerFrameAnimation = getStickerFrameAnimation(file);
                    if (stickerFrameAnimation != null) {
                        effectContent.setStickerFrameAnimation(stickerFrameAnimation);
                        effectContents.add(effectContent);
                    }

                } else {
                    // When there is no usable sub-folder, the first .png directly in the config
                    // folder is used as a sticker with no JSON.
                    File[] pngFiles = index.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            return file.isFile() && file.getName().endsWith(".png");
                        }
                    });
                    if (pngFiles.length > 0) {
                        EffectContent effectContent = new EffectContent();
                        File file = pngFiles[0];
                        effectContent.setName(file.getName());
                        effectContent.setTag(file.getName());
                        effectContent.setType(INFOSTICKER);
                        effectContent.setRootPath(index.getPath());
                        effectContent.setPath(file.getName());
                        StickerFrameAnimation stickerFrameAnimation = getStickerFrameAnimationFromPng(file);
                        if (stickerFrameAnimation != null) {
                            effectContent.setStickerFrameAnimation(stickerFrameAnimation);
                            effectContents.add(effectContent);
                        }
                    }

                }
            }
        }

        return effectContents;
    }

    /**
     * 解析效果资源
     *
     * @param effectPath rootPath
     * @param linkPath   link path
     */
    public EffectContent parseEffect(String effectPath, String linkPath) {
        // Single-entry form used by loadEffectTransition. It reads content.json without an
        // existence check and relies on loadFeatureFile returning null for a missing file. Unlike
        // the list form it sets no type or zorder. It returns null when either content.json or the
        // feature file it names fails to load.
        File effectFolder = new File(effectPath, linkPath);
        String path = effectFolder.getPath();
        EffectContent effectContent = null;
        File effctContentFile = new File(effectFolder, CONTENT_JSON);
        effectContent = loadGeneralEffectContent(effctContentFile.getPath());
        if (effectContent != null) {
            effectContent.setPath(linkPath);
            effectContent.setName(linkPath.replace("/", ""));
            effectContent.setRootPath(path);
            GeneralEffect generalEffect = getEffectFeature(new File(effectFolder, effectContent.getContent().getPath() + effectContent.getContent().getConfig()).getPath());
            if (generalEffect != null) {
                String content_path = new File(effectFolder, effectContent.getContent().getPath()).getPath();

                generalEffect.setRootPath(content_path);
                effectContent.setGeneralEffect(generalEffect);
            } else {
                effectContent = null;
            }
        }

        return effectContent;
    }

    /**
     * Takes a full path to a content.json file. A missing or empty file is logged as an error and
     * gives null.
     */
    private EffectContent loadGeneralEffectContent(String effctContentFile) {
        String effectContentString = loadFeatureFile(new File(effctContentFile));
        EffectContent content = null;
        if (!TextUtils.isEmpty(effectContentString)) {
            Gson gson = new Gson();
            content = gson.fromJson(effectContentString, EffectContent.class);
        } else {
            L.e("EffectSdk loadGeneralEffectContent error path:" + effctContentFile);
        }
        return content;
    }

    /**
     * index here is a full file path, not a folder.
     */
    private GeneralEffect getEffectFeature(String index) {
        String indexFeatureBuilder = loadFeatureFile(new File(index));
        GeneralEffect generalEffect = null;
        if (!TextUtils.isEmpty(indexFeatureBuilder)) {
            Gson indexGson = new Gson();
            generalEffect = indexGson.fromJson(indexFeatureBuilder, GeneralEffect.class);
        } else {
            L.e("EffectSdk getEffectFeature error path:" + index);
        }
        return generalEffect;
    }

    /**
     * index is the sticker folder, and both the JSON and the PNG inside it are named after that
     * folder.
     */
    private StickerFrameAnimation getStickerFrameAnimation(File index) {


        File files = new File(index, index.getName() + ".json");
        String indexFeatureBuilder = loadFeatureFile(files);
        StickerFrameAnimation generalEffect = null;
        if (!TextUtils.isEmpty(indexFeatureBuilder)) {
            Gson indexGson = new Gson();
            generalEffect = indexGson.fromJson(indexFeatureBuilder, StickerFrameAnimation.class);
            File pngFile = new File(index, index.getName() + ".png");
            // The PNG is only referenced here; its existence is not checked.
            generalEffect.setStickerFile(pngFile);
        } else {
            L.e("EffectSdk getStickerFrameAnimation error path:" + index.getAbsolutePath());
        }
        return generalEffect;
    }

    /**
     * Wraps a single PNG with no frame data; only the sticker file is set.
     */
    private StickerFrameAnimation getStickerFrameAnimationFromPng(File index) {
        StickerFrameAnimation stickerFrameAnimation = new StickerFrameAnimation();
        stickerFrameAnimation.setStickerFile(index);


        return stickerFrameAnimation;
    }

    /**
     * Reads the whole file in 2048-char chunks through FileReader, which uses the platform default
     * charset, then turns CRLF line endings into LF. Any read failure, including a missing file,
     * returns null after the path and existence are logged at debug level.
     */
    public static String uResFromFile(File fileUrl) {

        StringBuilder result = null;
        FileReader fr = null;
        try {
            L.d("OpenGlUtils " + fileUrl.getAbsolutePath());
            L.d("OpenGlUtils check exist " + fileUrl.exists());
            fr = new FileReader(fileUrl);
            result = new StringBuilder();
            char[] buf = new char[2048];
            int numRead = 0;
            while ((numRead = fr.read(buf, 0, 2048)) != -1) {
                result.append(buf, 0, numRead);
            }
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(fr);
        }

        return result.toString().replaceAll("\\r\\n", "\n");
    }

    /**
     * Uses the same chunked read but keeps line endings unchanged. A missing file gives null
     * silently, and a read error is logged and also gives null. Callers treat null and "" alike
     * through TextUtils.isEmpty.
     */
    public static String loadFeatureFile(File path) {
        String featureFileContent = null;
        FileReader fr = null;
        try {
            if (path.exists()) {
                fr = new FileReader(path);
                StringBuilder result = new StringBuilder();
                char[] buf = new char[2048];
                int numRead = 0;
                while ((numRead = fr.read(buf, 0, 2048)) != -1) {
                    result.append(buf, 0, numRead);
                }

                featureFileContent = result.toString();
            }
        } catch (Exception ex) {
            L.e("EffectSdk" + ex.toString());
        } finally {
            IOUtils.closeQuietly(fr);
        }

        return featureFileContent;
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Window getApplicationWindow() {
        return null;
    }

    /**
     * Creates a new Handler on the main looper on each call, so anything posted to it runs on the
     * main thread.
     */
    @Override
    public Handler getHandler() {

        return new Handler(Looper.getMainLooper());
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Net getNet() {
        return null;
    }

    @Override
    public Application.ApplicationType getType() {
        return Application.ApplicationType.Android;
    }


    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Java heap in use is total minus free, in bytes. For example, 64 MB total with 20 MB free
     * reports 44 MB.
     */
    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        // Each name maps to its own private SharedPreferences file, reached through the
        // application context of the stored context.
        return new AndroidPreferences(getContext().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        return null;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // Queues the runnable under the runnables lock, then asks Gdx.graphics for a render pass
        // so that a render loop can drain it. Gdx.graphics must already be set by whatever hosts
        // rendering.
        synchronized (runnables) {
            runnables.add(runnable);
            Gdx.graphics.requestRendering();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        return null;
    }

    @Override
    public void exit() {
        // Posted to the main looper, so the exit callback runs on the UI thread whichever thread
        // calls exit.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing hands this application any callbacks, so there may be none to tell.
                if (callbacks != null) {
                    callbacks.exit();
                }
            }
        });
    }

    @Override
    public void debug(String tag, String message) {
        // Debug output needs logLevel at LOG_DEBUG or higher.
        if (logLevel >= LOG_DEBUG) Log.d(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) Log.i(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        // Any int is accepted. Values above LOG_DEBUG act like LOG_DEBUG, and values below
        // LOG_ERROR silence all three levels.
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        // Only stored here; the logging methods above write straight to android.util.Log.
        this.applicationLogger = applicationLogger;
    }

    @Override
    public void useImmersiveMode(boolean b) {

    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return null;
    }

    @Override
    public AndroidInput getInput() {
        return null;
    }

    @Override
    public Array<Runnable> getRunnables() {
        // Returns the live array, so callers must lock on it the same way postRunnable does.
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs later rather
        // than inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        // Uses the same lock as removeLifecycleListener, so adds and removes do not interleave.
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.removeValue(listener, true);
        }
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return null;
    }
}
