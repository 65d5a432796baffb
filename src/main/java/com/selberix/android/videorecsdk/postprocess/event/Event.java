/*
 * Loads effect definitions into EffectContent entries keyed by tag, builds an EffectTextureDrawer
 * for each general effect and a StickerTextureDrawer for each sticker, and renders them frame by
 * frame. General effects are grouped into layers by zorder. Each layer has one main entry effect
 * whose input effects, if any, form a graph walked recursively at render time, and layers are
 * chained from lowest to highest zorder. An EffectManager must be present, through init,
 * initForPip or setEffectManager, before render, update or the sticker calls run. Drawer load
 * results go into a status map and are reported through EventCallBack once all are loaded.
 */
package com.selberix.android.videorecsdk.postprocess.event;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.postprocess.effect.EffectConfig;
import com.selberix.android.videorecsdk.postprocess.effect.EffectContent;
import com.selberix.android.videorecsdk.postprocess.effect.generaleffect.Effect;
import com.selberix.android.videorecsdk.postprocess.projects.PostProcessFactory;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerTextureDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Event {
  private EffectConfig effectConfig;
  private boolean onlineResource = true;
  private String rootPath;
  /**
   * Tags of the loaded contents in load order; prepareDrawer walks them in this order.
   */
  private List<String> tags = new ArrayList<>();
  /**
   * Zorder of each general-effect content, re-sorted ascending after every add; render uses list
   * position as the layer index, so index 0 is the bottom layer.
   */
  private List<Integer> sortZorders = new ArrayList<>();
  /**
   * Maps a zorder to its layer's main entry effect name; when two contents share a zorder, the
   * later content's name replaces the earlier one.
   */
  private Map<Integer, String> layerMainEntry = new HashMap<>();
  /**
   * Effect name to load state: set to false when that drawer's create starts, then set by its load
   * callback. ConcurrentHashMap lets isLoaded iterate while callbacks put entries without a
   * ConcurrentModificationException.
   */
  private Map<String, Boolean> layerMainEntryLoadStatus =
      new ConcurrentHashMap<String, Boolean>();
  /**
   * Effect name to the names of its input effects; prepareDrawer also gives each main entry
   * without inputs an empty list. Entries are never removed, so they carry over across
   * prepareDrawer calls.
   */
  private Map<String, List<String>> layerMainEntryIndex = new HashMap<>();
  private Map<String, Integer> layerInputEffect = new HashMap<>();
  private Map<String, EffectContent> generalEffectMap = new HashMap<>();
  /**
   * Effect name to drawer, shared by all tags: an effect name seen again reuses and re-creates the
   * existing drawer instead of making a new one.
   */
  private Map<String, EffectTextureDrawer> generalEffectTextureDrawerMap = new HashMap<>();

  /**
   * Sticker content name to drawer, reused by name in the same way.
   */
  private Map<String, StickerTextureDrawer> stickerEffectTextureDrawerMap = new HashMap<>();
  private String sdCardEffectPath = "/sdcard/effect/test";
  private String sdCardTransitionPath = "/sdcard/transition/test";
  /**
   * Set by prepareDrawer; once true, both init overloads skip loading and parsing.
   */
  private boolean isReady = false;
  private PostProcessFactory postProcessFactory;
  private EffectManager effectManager;
  private EventCallBack eventCallBack;
  private long startTimeStamp;
  /**
   * Copied into drawers only in prepareDrawer and updateClip, so set it before init or change it
   * through updateClip.
   */
  private long effectDuration;


  // 对外应用暴露帧的宽度和高度
  private float stickerFrameWidth;
  private float  stickerFrameHeight;

  public EventCallBack getEventCallBack() {
    return eventCallBack;
  }

  /**
   * Read when a load callback finds every drawer loaded; set it before init, since loading starts
   * there.
   */
  public void setEventCallBack(EventCallBack eventCallBack) {
    this.eventCallBack = eventCallBack;
  }

  public interface EventCallBack {
    void completed(boolean isSuccess);
  }

  public void setEffectManager(EffectManager effectManager) {
    this.effectManager = effectManager;
  }

  public EffectManager getEffectManager() {
    return effectManager;
  }


  public Event(String rootPath, long startTimeStamp) {
    // Field initializers have already run at this point, so onlineResource is true and the
    // caller's rootPath is kept.
    if (onlineResource) {
      this.rootPath = rootPath;
    } else {
      this.rootPath = sdCardTransitionPath;
    }
    this.startTimeStamp = startTimeStamp;
  }

  /**
   * Takes the manager and its start timestamp without loading content or building drawers.
   */
  public void initForPip(EffectManager effectManager) {
    this.effectManager = effectManager;
    this.startTimeStamp = effectManager.getStartTimeStamp();
  }


  public void init(EffectManager effectManager) {
    this.effectManager = effectManager;
    this.startTimeStamp = effectManager.getStartTimeStamp();
    layerInputEffect.clear();
    // 初始化时加载所有effects 并且preload 缓存
    // 规划：特效id -》特效路径 -》转换为effectContent 结构
    if (!isReady) {
      // Without a factory instance the method returns before prepareDrawer, leaving isReady false
      // so a later call tries again.
      if (PostProcessFactory.getInstance() != null) {
        postProcessFactory = PostProcessFactory.getInstance();
        // 遍历所有的effects
        if (postProcessFactory.loadEffectConfig(rootPath) != null) {
          effectConfig = postProcessFactory.loadEffectConfig(rootPath);
        } else {
          L.e("特效加载失败" + rootPath);
        }

        if (postProcessFactory.parseEffect(effectConfig) != null) {
          List<EffectContent> effectContentList = postProcessFactory.parseEffect(effectConfig);
          for (EffectContent effectContent : effectContentList) {
            // A tag is listed only once, but a repeated tag replaces its map entry, so the last
            // content with that tag wins.
            if (!tags.contains(effectContent.getTag())) {
              tags.add(effectContent.getTag());
            }

            generalEffectMap.put(effectContent.getTag(), effectContent);
          }
        }
      } else {
        return;
      }

      isReady = prepareDrawer();
    } else {
      Set set = generalEffectTextureDrawerMap.entrySet();
      Iterator iterator = set.iterator();
      while (iterator.hasNext()) {
        Map.Entry mapentry = (Map.Entry) iterator.next();
        EffectTextureDrawer tmp = generalEffectTextureDrawerMap.get(mapentry.getKey());
        tmp.setStartTimeStamp(startTimeStamp);
      }
    }
  }

  public void init(int width, int height, String rootPath, String innerPath) {
    // 初始化时加载所有effects 并且preload 缓存
    // 规划：特效id -》特效路径 -》转换为effectContent 结构
    if (!isReady) {
      // A new EffectManager sized to the input replaces any manager set earlier through
      // setEffectManager.
      effectManager = new EffectManager();
      effectManager.setInputWidth(width);
      effectManager.setInputHeight(height);
      postProcessFactory = PostProcessFactory.getInstance();
      EffectContent effectContent = postProcessFactory.parseEffect(rootPath, innerPath);
      if (effectContent != null) {
        // Forcing the type makes prepareDrawer take its general-effect branch for this content.
        effectContent.setType("GeneralEffect");
        generalEffectMap.put(effectContent.getTag(), effectContent);
        // Unlike init(EffectManager), the tag is added here without a duplicate check.
        tags.add(effectContent.getTag());
      }
      isReady = prepareDrawer();
    }
  }

  public void update(int width, int height) {
    // The manager and every general and sticker drawer get the new size; effectManager must
    // already be set, or this throws a NullPointerException.
    effectManager.setInputWidth(width);
    effectManager.setInputHeight(height);

    Set set = generalEffectTextureDrawerMap.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iterator.next();
      EffectTextureDrawer effectTextureDrawer =
          generalEffectTextureDrawerMap.get(mapentry.getKey());
      effectTextureDrawer.update(width, height);
    }

    Set setSticker = stickerEffectTextureDrawerMap.entrySet();
    Iterator iteratorSticker = setSticker.iterator();
    while (iteratorSticker.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iteratorSticker.next();
      StickerTextureDrawer stickerTextureDrawer =
          stickerEffectTextureDrawerMap.get(mapentry.getKey());
      stickerTextureDrawer.update(width, height);
    }
  }

  // 生成并且初始化所有drawer
  // 初始化对应的Drawer
  public boolean prepareDrawer() {
    // Only the zorder list is rebuilt; the other maps are added to, so a second call merges with
    // the earlier state.
    sortZorders.clear();
    for (String tagName : tags) {
      EffectContent effectContent = generalEffectMap.get(tagName);
      // Main entry for this content: the first effect, replaced by each later effect that has a
      // non-null input list. Example: effects A, B(inputs [A]), C give main B with B->[A]; effects
      // A and C with no inputs give main A with A->[].
      String entryMainEffectName = "";
      if (effectContent.getType().equals("GeneralEffect")) { // 通用特效解析
        List<Effect> effectList = effectContent.getGeneralEffect().getEffect();
        for (Effect effect : effectList) {
          EffectTextureDrawer effectTextureDrawer = null;
          if (generalEffectTextureDrawerMap.containsKey(effect.getName())) {
            effectTextureDrawer = generalEffectTextureDrawerMap.get(effect.getName());
          } else {
            effectTextureDrawer = EffectSdk.castGeneralEffectFeature(effectContent);
          }
          effectTextureDrawer.setName(effect.getName());
          effectTextureDrawer.setStartTimeStamp(startTimeStamp);
          effectTextureDrawer.setEffectDuration(effectDuration);
          // Marked unloaded before create, so isLoaded stays false until this drawer's callback
          // reports.
          layerMainEntryLoadStatus.put(effect.getName(), false);
          effectTextureDrawer.create(
              effectContent.getGeneralEffect().getRootPath(),
              effect,
              effectContent.getGeneralEffect().getProcessors(),
              effectManager,
              new EffectTextureDrawer.LoadCallBack() {
                @Override
                public void callback(String name, boolean loaded) {
                  layerMainEntryLoadStatus.put(name, loaded);
                  // This check runs on every callback, so completed(true) fires from each callback
                  // that finds all entries true, not only the first.
                  if (isLoaded()) {
                    if (eventCallBack != null) {
                      eventCallBack.completed(true);
                    }
                    L.d("Event", name + "预加载完成");
                  }
                }
              });
          generalEffectTextureDrawerMap.put(effect.getName(), effectTextureDrawer);
          if (TextUtils.isEmpty(entryMainEffectName)) {
            entryMainEffectName = effect.getName();
          }

          if (effect.getInputEffect() != null) {
            entryMainEffectName = effect.getName();
            layerMainEntryIndex.put(effect.getName(), effect.getInputEffect());
          }
        }

        // 底成只有一个主入口
        layerMainEntry.put(effectContent.getZorder(), entryMainEffectName);

        // Gives a main entry with no inputs an empty list, so render finds its key and sends it
        // through renderEffectTexture.
        if (!layerMainEntryIndex.containsKey(entryMainEffectName)) {
          layerMainEntryIndex.put(entryMainEffectName, new ArrayList<String>());
        }

        sortZorders.add(Integer.valueOf(effectContent.getZorder()));
        // Sorting after each add keeps the list ascending; for example, adding 3 and then 1 leaves
        // [1, 3].
        Collections.sort(sortZorders);
      } else if (effectContent.getType().equals("InfoSticker")) { // 贴纸解析
        StickerTextureDrawer stickerEffectTextureDrawer = null;
        if (stickerEffectTextureDrawerMap.containsKey(effectContent.getName())) {
          stickerEffectTextureDrawer = stickerEffectTextureDrawerMap.get(effectContent.getName());
        } else {
          stickerEffectTextureDrawer =
              new StickerTextureDrawer(effectContent.getStickerFrameAnimation());
          stickerEffectTextureDrawerMap.put(effectContent.getName(), stickerEffectTextureDrawer);
        }
        stickerEffectTextureDrawer.setName(effectContent.getName());
        // 获取初始化帧的宽度和高度
        stickerFrameWidth  = stickerEffectTextureDrawer.getFrameWidth();
        stickerFrameHeight =  stickerEffectTextureDrawer.getFrameHeight();
        stickerEffectTextureDrawer.setEffectDuration(effectDuration);
        // Sticker drawers get the EffectManager but no start timestamp and no load-status entry,
        // so they never affect isLoaded.
        stickerEffectTextureDrawer.create(effectManager);
      }
    }
    // The result is true on every return, and init stores it in isReady.
    return true;
  }

  public boolean isLoaded() {
    Set set = layerMainEntryLoadStatus.entrySet();
    Iterator iterator = set.iterator();
    // An empty map counts as loaded. Example: {A=true, B=false} stops at B and returns false;
    // {A=true, B=true} returns true.
    boolean allFinish = true;
    while (iterator.hasNext()) {
      Map.Entry mentry = (Map.Entry) iterator.next();
      boolean status = layerMainEntryLoadStatus.get(mentry.getKey());
      if (status == false) {
        allFinish = false;
        break;
      }
    }

    return allFinish;
  }

  public int renderSticker(int textureId, float[] matrix, long timeStamp) {

    getEffectManager().setTimeStamp(timeStamp);

    // Stickers are drawn in the map's iteration order, each one on the previous output; with no
    // stickers the input textureId comes back unchanged.
    Set set = stickerEffectTextureDrawerMap.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iterator.next();
      StickerTextureDrawer stickerTextureDrawer =
          stickerEffectTextureDrawerMap.get(mapentry.getKey());

      stickerTextureDrawer.setMainTextSTPosition(timeStamp);

      textureId = stickerTextureDrawer.onDrawBlendEffect(textureId, matrix);
    }

    return textureId;
  }

  public Bitmap drawStickerCover() {
    // Stays null when there are no stickers; otherwise the cover comes from whichever drawer the
    // map yields first.
    Bitmap mBitmap = null;
    Set set = stickerEffectTextureDrawerMap.entrySet();
    Iterator iterator = set.iterator();
    // 取第一个贴纸绘制的画面作为封面
    while (iterator.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iterator.next();
      StickerTextureDrawer stickerTextureDrawer =
          stickerEffectTextureDrawerMap.get(mapentry.getKey());
      mBitmap = stickerTextureDrawer.onDrawStickerFrame();
      break;
    }
    return mBitmap;
  }

  public int render(int[] textureId, long timeStamp) {
    getEffectManager().setTimeStamp(timeStamp);
    // With no general-effect layers the first input texture passes straight through.
    if (sortZorders.size() == 0) {
      return textureId[0];
    }
    // 让所有facet进行渲染
    layerInputEffect.clear();
    // Textures past index 0 reach only the first layer; each later layer receives a one-element
    // array holding the previous layer's output.
    int[] layerTextureId = new int[] {textureId[0]};
    // Example: sortZorders [1, 3] renders zorder 1's main entry from textureId, then zorder 3's
    // from {output of 1}, and returns the latter.
    for (int layerIndex = 0; layerIndex < sortZorders.size(); ) {
      Integer zorder = sortZorders.get(layerIndex);
      String entryMainEffectName = layerMainEntry.get(zorder);
      // prepareDrawer puts every main entry into layerMainEntryIndex, so the layers it built take
      // this branch and their inputs are walked recursively.
      if (layerMainEntryIndex.containsKey(entryMainEffectName)) {
        int texureId =
            renderEffectTexture(entryMainEffectName, layerIndex == 0 ? textureId : layerTextureId);
        layerTextureId = new int[] {texureId};
      } else {

        // A main entry without an index key gets the default params as float uniforms and then
        // blends the previous layer's output.
        EffectTextureDrawer effectMainTextureDrawer =
            generalEffectTextureDrawerMap.get(entryMainEffectName);

        effectMainTextureDrawer.setStartTimeStamp(startTimeStamp);

        {
          Set set = effectManager.getDefaultParams().entrySet();
          Iterator iterator = set.iterator();
          while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            effectMainTextureDrawer.setUniformFloat(
                entryMainEffectName,
                mentry.getKey().toString(),
                effectManager.getDefaultParams().get(mentry.getKey()));
          }
        }

        int texureId = effectMainTextureDrawer.renderBlend(layerTextureId);
        layerTextureId = new int[] {texureId};
      }

      layerIndex++;
    }

    return layerTextureId[0];
  }

  /**
   * Recursively renders each listed input first, in list order, and passes their outputs as this
   * effect's inputs. Leaf effects get the given textures directly. Input lists must not form a
   * cycle, or this never returns.
   */
  private int renderEffectTexture(String entryName, int[] textureId) {
    int frameBufferId = -1;
    // 存在多个输入
    if (layerMainEntryIndex.containsKey(entryName)
        && layerMainEntryIndex.get(entryName) != null
        && layerMainEntryIndex.get(entryName).size() > 0) {

      List<String> inputEffectName = layerMainEntryIndex.get(entryName);

      // Every input starts from the same textureId, and outputs are collected in list order.
      // Example: B->[A] renders A from textureId to get fbA, then renders B from {fbA}.
      int[] inputFrameBufferId = new int[inputEffectName.size()];
      for (int i = 0; i < inputEffectName.size(); i++) {
        int tempFrameBufferId = renderEffectTexture(inputEffectName.get(i), textureId);
        inputFrameBufferId[i] = tempFrameBufferId;
      }

      EffectTextureDrawer effectMainTextureDrawer = generalEffectTextureDrawerMap.get(entryName);

      effectMainTextureDrawer.setStartTimeStamp(startTimeStamp);

      {
        // All default params, including intensity from setupGlobalIntenSity, are pushed as float
        // uniforms before each draw, so changes take effect on the next render.
        Set set = effectManager.getDefaultParams().entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
          Map.Entry mentry = (Map.Entry) iterator.next();
          effectMainTextureDrawer.setUniformFloat(
              entryName,
              mentry.getKey().toString(),
              effectManager.getDefaultParams().get(mentry.getKey()));
        }
      }
      // isBlend chooses between a blend pass and a full-screen pass over the same inputs.
      if (effectMainTextureDrawer.isBlend()) {
        frameBufferId = effectMainTextureDrawer.renderBlend(inputFrameBufferId);
      } else {
        frameBufferId = effectMainTextureDrawer.renderFullScreen(inputFrameBufferId);
      }

    } else { // 非合成特效 只存在一个输入
      // A leaf, or an entry with an empty input list, draws directly from the caller's textures.
      EffectTextureDrawer effectMainTextureDrawer = generalEffectTextureDrawerMap.get(entryName);

      effectMainTextureDrawer.setStartTimeStamp(startTimeStamp);

      {
        Set set = effectManager.getDefaultParams().entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
          Map.Entry mentry = (Map.Entry) iterator.next();
          effectMainTextureDrawer.setUniformFloat(
              entryName,
              mentry.getKey().toString(),
              effectManager.getDefaultParams().get(mentry.getKey()));
        }
      }
      if (effectMainTextureDrawer.isBlend()) {
        frameBufferId = effectMainTextureDrawer.renderBlend(textureId);
      } else {
        frameBufferId = effectMainTextureDrawer.renderFullScreen(textureId);
      }
    }
    return frameBufferId;
  }

  public void setupGlobalIntenSity(float intenSity) {
    // Stored in the shared default params, which render copies into each drawn effect as a float
    // uniform keyed intensity.
    effectManager.getDefaultParams().put("intensity", intenSity);
  }

  public int renderTransition(int[] textureId, long timeStamp) {
    // Layers come from prepareDrawer; with none, the first input texture is returned unchanged.
    if (sortZorders.size() == 0) {
      return textureId[0];
    }
    effectManager.setTimeStamp(timeStamp);
    // 只渲染最底层
    Integer zorder = sortZorders.get(0);
    String entryMainEffectName = layerMainEntry.get(zorder);
    EffectTextureDrawer effectMainTextureDrawer =
        generalEffectTextureDrawerMap.get(entryMainEffectName);

    if (effectMainTextureDrawer.getEffect().getInputEffect() != null
        && effectMainTextureDrawer.getEffect().getInputEffect().size() > 0) {
      List<String> inputEffectIndexes = effectMainTextureDrawer.getEffect().getInputEffect();
      int[] inputTextureIds = new int[inputEffectIndexes.size()];
      int index = 0;
      for (String inputEffectIndex : inputEffectIndexes) {
        index++;
      }

      return effectMainTextureDrawer.renderTransition(textureId);
    } else {

      return effectMainTextureDrawer.renderTransition(textureId);
    }
  }

  public void dispose() {
    Log.d("Event", "dispose");

    // Only textures are released; the maps, load states and isReady stay as they are, so a later
    // init on this Event does not rebuild the drawers.
    Set set = generalEffectTextureDrawerMap.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iterator.next();
      EffectTextureDrawer tmp = generalEffectTextureDrawerMap.get(mapentry.getKey());
      tmp.deleteTexture();
    }

    Set setSticker = stickerEffectTextureDrawerMap.entrySet();
    Iterator iteratorSticker = setSticker.iterator();
    while (iteratorSticker.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iteratorSticker.next();
      StickerTextureDrawer tmp = stickerEffectTextureDrawerMap.get(mapentry.getKey());
      tmp.deleteTexture();
    }
  }

  public void setEffectDuration(long effectDuration) {
    this.effectDuration = effectDuration;
  }

  public long getEffectDuration() {
    return this.effectDuration;
  }

  public void setStartTimeStamp(long startTimeStamp) {
    if (effectManager != null) {
      effectManager.setStartTimeStamp(startTimeStamp);
    }
    // Drawers take the new value when render next sets it on each drawer it draws; updateClip
    // pushes it to them at once.
    this.startTimeStamp = startTimeStamp;
  }

  public void updateClip(long startTimeStamp, long effectDuration) {
    if (effectManager != null) {
      effectManager.setStartTimeStamp(startTimeStamp);
    }
    this.startTimeStamp = startTimeStamp;
    this.effectDuration = effectDuration;
    // General drawers get both the duration and the start time; sticker drawers below get only the
    // duration.
    Set set = generalEffectTextureDrawerMap.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iterator.next();
      generalEffectTextureDrawerMap.get(mapentry.getKey()).setEffectDuration(effectDuration);
      generalEffectTextureDrawerMap.get(mapentry.getKey()).setStartTimeStamp(startTimeStamp);
    }
    // StickerEffectTexture
    Set setSticker = stickerEffectTextureDrawerMap.entrySet();
    Iterator iteratorSticker = setSticker.iterator();
    while (iteratorSticker.hasNext()) {
      Map.Entry mapentry = (Map.Entry) iteratorSticker.next();
      stickerEffectTextureDrawerMap.get(mapentry.getKey()).setEffectDuration(effectDuration);
    }
  }


  // 获取贴图对应的图片宽度
  public float getStickerFrameWidth() {
    // Size of the last sticker handled by prepareDrawer, or 0 when no sticker was loaded.
    return stickerFrameWidth;
  }

  // 获取贴图对应的图片高度
  public  float getStickerFrameHeight() {
    // Taken from the same sticker as the width: the last one handled, or 0 when there is none.
    return  stickerFrameHeight;
  }
}
