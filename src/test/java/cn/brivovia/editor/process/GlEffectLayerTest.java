/*
 * Drives the editor's GL effect layer through VideoEditorProcessEngine under Robolectric, where GL
 * calls hand out ids but draw nothing, so each test checks only which texture id a draw call
 * returns. Getting FRAME back means the stage passed its input on; any other id means it drew into
 * a texture of its own. A fresh 64x64 engine is built before every test. Each test adds effects
 * from folders, PNGs and fake decoder tracks written under a temporary folder, draws at chosen
 * timestamps and removes them. Several effects build their programs on their first visible draw
 * and only give output on the next, so those tests draw twice.
 */
package cn.brivovia.editor.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Looper;

import cn.brivovia.editor.effects.VideoMaskEffectManager;
import cn.brivovia.editor.gpufilter.VideoInfo;
import cn.brivovia.editor.gpufilter.transitions.TransitionFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentTransition;
import com.selberix.android.videorecsdk.postprocess.canvas.BlurCanvasSticker;
import com.selberix.android.videorecsdk.postprocess.event.EffectSdk;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerEffect;
import com.selberix.android.videorecsdk.postprocess.sticker.VideoPIPEffect;
import com.selberix.android.videorecsdk.render.TransitionEffect;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.MatrixUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The GL effect layer as the editor drives it through VideoEditorProcessEngine. GL itself is
 * Robolectric's GLES20 (ids are handed out, drawing does nothing), so the tests follow which
 * texture each stage hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class GlEffectLayerTest {
    /** Above any id GLES20 hands out here (it counts from 1), so no stage's own texture equals it. */
    private static final int FRAME = 1_000_000;

    /**
     * A new temporary folder per test holds the effect folders, PNGs and clip paths the helpers
     * write; generalEffect and the sticker tests call newFolder with fixed names, which works only
     * once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt in setUp, so no effect added in one test is seen by the next.
     */
    private VideoEditorProcessEngine engine;

    /**
     * Static fields are set here too (the natives flag, the module context and the viewport size),
     * and they stay set for every later test in the run; the 64x64 texture size matches the 64x64
     * canvas stickers the tests make.
     */
    @Before
    public void setUp() {
        // libGDX's GL here is AndroidGL20 over GLES20; its own native library is not needed.
        GdxNativesLoader.disableNativesLoading = true;
        Application app = RuntimeEnvironment.getApplication();
        CommonConst.sModuleContext = app;
        // The tests reach the manager side of the engine through
        // engine.getVideoEffectFilterManager(), and what is added there shows up in
        // engine.getAllTransitionEffect().
        engine = new VideoEditorProcessEngine(new DirectorProject(), new VideoMaskEffectManager(app));
        VideoInfo info = new VideoInfo();
        info.width = 64;
        info.height = 64;
        engine.setTextureSize(info);
        EffectSdk.S_VIEW_PORT_WIDTH = 64;
        EffectSdk.S_VIEW_PORT_HEIGHT = 64;
    }

    @Test
    public void factoryGivesTypes9To18TheirClassesAndOthersARemoteTransition() {
        // Indexed by type minus 9: type 12, for instance, reads names[3] and expects a class named
        // GlitchTranslateTransition.
        String[] names = {"FlashTranslate", "SideBlurHTranslate", "StretchTranslate", "GlitchTranslate",
                "FireTranslate", "FlipTranslate", "GlareTranslate", "DiagonalTranslate", "BlurCylinderV",
                "BlurCylinderHTranslate"};
        for (int type = 9; type <= 18; type++) {
            TransitionEffect effect = TransitionFactory.initTransition(transition(type, null));
            assertEquals(names[type - 9] + "Transition", effect.getClass().getSimpleName());
        }
        // Outside 9 to 18 the results differ: 25 gives the remote transition and 8 gives null, so
        // a caller of initTransition has to handle a null effect.
        assertEquals("RemoteTransition", TransitionFactory.initTransition(transition(25, null)).getClass().getSimpleName());
        assertNull(TransitionFactory.initTransition(transition(8, null)));
    }

    @Test
    public void everyTransitionLoadsTheNextClipBuildsItsShadersDrawsAndIsRemoved() throws IOException {
        // Each transition gets an 8x8 PNG as its next clip, and the callback below counts how many
        // report a successful load.
        String next = png("next.png", 8, 8);
        // The remote transition reads its shaders from a folder path, so the folder generalEffect
        // writes is set on every transition in the loop.
        String remotePath = generalEffect().getPath();
        final int[] loaded = new int[1];
        // Eleven rounds: types 9 to 18, then 19, which is swapped for type 25 so the remote
        // transition is included. The loop variable is also passed as the clip key, so the keys 9
        // to 19 are all distinct and none is refused the way a second transition on one clip is.
        for (int type = 9; type <= 19; type++) {
            DraftVideoTransition transition = transition(type == 19 ? 25 : type, next);
            transition.getTransition().setPath(remotePath);
            // The callback adds one per success, so any failed load leaves the count below 11.
            engine.addTransition(type, transition, (id, ok) -> loaded[0] += ok ? 1 : 0);
        }
        assertEquals(11, loaded[0]);

        // Each starts at 1,000,000 and lasts 1,000,000: the first visible frame only builds the programs.
        assertEquals(FRAME, engine.onDrawTransitionEffect(FRAME, 1_500_000));
        // After that first draw every effect must report itself initialised; the class name is the
        // assertion message, so a failure names the type.
        for (TransitionEffect effect : engine.getAllTransitionEffect()) {
            assertTrue(effect.getClass().getSimpleName(), effect.isInitialized());
        }
        // The same time again now draws: 1,500,000 lies inside 1,000,000 to 2,000,000, so a new
        // texture id comes back, while at 3,000,000 the span has ended and the input id is
        // returned.
        assertNotEquals(FRAME, engine.onDrawTransitionEffect(FRAME, 1_500_000));
        assertEquals(FRAME, engine.onDrawTransitionEffect(FRAME, 3_000_000));

        // The first listed effect is kept so that its release can be checked after the list is
        // cleared.
        TransitionEffect flash = engine.getAllTransitionEffect().get(0);
        // After clearing, the test expects the next draw to pass the frame on and the kept effect
        // to be uninitialised after that draw.
        engine.clearClipTransitions();
        assertEquals(FRAME, engine.onDrawTransitionEffect(FRAME, 1_500_000));
        assertFalse(flash.isInitialized());
        assertFalse(engine.hasClipTransition(9));
    }

    /** The effect layer's application is handed no host callbacks: an exit asked of it passes on the main thread. */
    @Test
    public void exitAskedOfTheEffectLayersApplicationPassesWithoutHostCallbacks() {
        // The test passes as long as exit and the work it posts run without throwing; idling the
        // main looper makes that posted work run inside the test.
        Gdx.app.exit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secondTransitionOnTheSameClipIsRefused() throws IOException {
        String next = png("next.png", 8, 8);
        // Adding through the manager is seen by engine.getAllTransitionEffect(), so the count
        // below covers both.
        VideoMaskEffectManager manager = engine.getVideoEffectFilterManager();
        // Both go on clip key 1: the first is taken and the second refused, whatever its type.
        assertTrue(manager.addTransition(1, transition(12, next), null));
        assertFalse(manager.addTransition(1, transition(13, next), null));
        assertEquals(1, engine.getAllTransitionEffect().size());
    }

    @Test
    public void jsonGeneralEffectAsMaskLoadsDrawsAndIsRemoved() throws IOException {
        // A one-pass JSON effect: config.json links to blur/, whose content.json points at
        // res/feature.json, which names the two shader files.
        File root = generalEffect();
        // Mask 5 gets the effect folder as its path; the draws at 500,000 and 600,000 are expected
        // to fall inside its span.
        VideoMaskEffect mask = new VideoMaskEffect("", 5, "blur", root.getPath(), 2, 0, 2_000_000);
        mask.setEffectIndex("e1");
        // Starts at -1 so the assert shows whether the callback ran at all; -2 records a reported
        // failure, and a success stores the id, expected to be 5.
        final long[] completed = {-1};
        engine.addVideoRenderEffect(mask, (id, ok) -> completed[0] = ok ? id : -2);
        assertEquals(5, completed[0]);

        // The first draw builds the program and passes FRAME on; the second draws through it.
        assertEquals(FRAME, engine.onDrawEffect(FRAME, 500_000));
        assertTrue(mask.isInitialized());
        assertNotEquals(FRAME, engine.onDrawEffect(FRAME, 600_000));

        // Removal goes by the index set with setEffectIndex, not by the numeric id.
        engine.deleteVideoRenderEffect("e1");
        // The draw after deletion gives the frame back, and after it the mask is uninitialised and
        // nothing is listed.
        assertEquals(FRAME, engine.onDrawEffect(FRAME, 600_000));
        assertFalse(mask.isInitialized());
        assertTrue(engine.getAllVideoRenderEffect().isEmpty());
    }

    @Test
    public void videoMaskDecodesItsClipAndBlendsItOverTheFrame() throws InterruptedException {
        // Registers the fake track and decoder under this path before the effect is made.
        String clip = fakeClip("mask.mp4");
        // Id 6, with the decoder clip as its source; the draws at 1,000,000 are expected inside
        // its span.
        VideoMaskEffect mask = new VideoMaskEffect(clip, 6, "mask", "", 1, 0, 10_000_000);
        mask.setEffectIndex("m1");
        engine.addVideoRenderEffect(mask, null);
        assertTrue(engine.getAllVideoRenderEffect().contains(mask));
        // The first draw starts the decoder; until a frame comes the input passes through.
        assertEquals(FRAME, engine.onDrawEffect(FRAME, 1_000_000));
        // Decoding runs off the test thread, so the draw is repeated every 20 ms, up to 100 times
        // (about two seconds), until a decoded frame changes the returned id.
        int out = FRAME;
        for (int i = 0; i < 100 && out == FRAME; i++) {
            Thread.sleep(20);
            out = engine.onDrawEffect(FRAME, 1_000_000);
        }
        assertNotEquals(FRAME, out);

        // Removed by its index; the list is expected to be empty at once, with no draw in between.
        engine.deleteVideoRenderEffect("m1");
        assertTrue(engine.getAllVideoRenderEffect().isEmpty());
    }

    @Test
    public void spriteSheetStickerReadsItsFramesDrawsAndIsRemoved() throws IOException {
        File root = tmp.newFolder("sticker");
        // config.json links one InfoSticker with an empty path; heart/heart.json cuts the 8x4
        // heart.png into two 4x4 frames, a and b.
        write(root, "config.json", "{\"effect\":{\"link\":[{\"type\":\"InfoSticker\",\"path\":\"\",\"zorder\":1}]}}");
        write(root, "heart/heart.json", "{\"frames\":[{\"filename\":\"a\",\"frame\":{\"x\":0,\"y\":0,\"w\":4,\"h\":4}},"
                + "{\"filename\":\"b\",\"frame\":{\"x\":4,\"y\":0,\"w\":4,\"h\":4}}],\"meta\":{\"size\":{\"w\":8,\"h\":4}}}");
        writePng(new File(root, "heart/heart.png"), 8, 4);

        // Drawn at 1,500,000 it shows and at 2,500,000 it no longer does, so its span ends between
        // the two.
        StickerEffect sticker = new StickerEffect(root.getPath(), 64, 64, 10, 10, 0, 2_000_000, StickerEffect.STICKER_TYPE_EFFECT);
        // The frame width comes from the frame entries (4), not from the sheet size (8).
        assertEquals(4f, sticker.getFrameWidth(), 0f);
        engine.addFrameAnimation(sticker);
        assertNotEquals(FRAME, engine.onDrawEffect(FRAME, 1_500_000));
        assertEquals(FRAME, engine.onDrawEffect(FRAME, 2_500_000));

        // After removal the same in-span time passes the frame on.
        engine.removeFrameAnimation(sticker);
        assertEquals(FRAME, engine.onDrawEffect(FRAME, 1_500_000));
    }

    @Test
    public void stickerDrawnBeforeAPictureInPictureStaysInTheFrame() throws IOException {
        File root = tmp.newFolder("sticker");
        write(root, "config.json", "{\"effect\":{\"link\":[{\"type\":\"InfoSticker\",\"path\":\"\",\"zorder\":1}]}}");
        write(root, "heart/heart.json", "{\"frames\":[{\"filename\":\"a\",\"frame\":{\"x\":0,\"y\":0,\"w\":4,\"h\":4}}],"
                + "\"meta\":{\"size\":{\"w\":4,\"h\":4}}}");
        // A single 4x4 frame this time, so the sheet and the frame are the same size.
        writePng(new File(root, "heart/heart.png"), 4, 4);
        engine.addFrameAnimation(new StickerEffect(root.getPath(), 64, 64, 10, 10, 0, 2_000_000, StickerEffect.STICKER_TYPE_EFFECT));
        // The sticker's own output id, which must differ from FRAME.
        int sticker = engine.onDrawEffect(FRAME, 1_000_000);
        assertNotEquals(FRAME, sticker);
        // A picture-in-picture placed later (not showing at this time) keeps the sticker's frame.
        StickerEffect pip = new StickerEffect(root.getPath(), 64, 64, 10, 10, 5_000_000, 1_000_000, StickerEffect.STICKER_TYPE_PICTURE_IN_PICTURE);
        // The picture-in-picture type goes both to the constructor and to setStickerType.
        pip.setStickerType(StickerEffect.STICKER_TYPE_PICTURE_IN_PICTURE);
        engine.addFrameAnimation(pip);
        // The picture-in-picture is not showing at 1,000,000, and the draw must still return a
        // texture other than the input.
        assertNotEquals(FRAME, engine.onDrawEffect(FRAME, 1_000_000));
    }

    @Test
    public void canvasBlurAndImageBackgroundsDrawUnderTheFrameUntilReplaced() throws IOException {
        // A canvas with no image gives the blur background; even at time 0 with no transitions the
        // draw returns a new texture.
        engine.setBlurCanvasSticker(new BlurCanvasSticker(64, 64));
        assertNotEquals(FRAME, engine.onDrawTransitionEffect(FRAME, 0));
        // The image-backed canvas replaces the blur one in place.
        engine.setBlurCanvasSticker(new BlurCanvasSticker(64, 64, png("canvas.png", 4, 4)));
        assertNotEquals(FRAME, engine.onDrawTransitionEffect(FRAME, 0));
        // With null set, the draw returns the input id again.
        engine.setBlurCanvasSticker(null);
        assertEquals(FRAME, engine.onDrawTransitionEffect(FRAME, 0));
    }

    @Test
    public void canvasBlurPlacesAFrameOfTheCanvasSizeOverTheWholeCanvas() {
        // A one-slot holder so that the anonymous GL below can hand the matrix back to the test.
        float[][] mvp = new float[1][];
        // Swaps libGDX's global GL for one that records the last 4x4 matrix uploaded, cloned
        // because the caller may reuse its array; Gdx.gl stays swapped after this test.
        Gdx.gl = new AndroidGL20() {
            @Override
            public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
                mvp[0] = value.clone();
            }
        };
        engine.setBlurCanvasSticker(new BlurCanvasSticker(64, 64));
        engine.onDrawTransitionEffect(FRAME, 0);
        // A 64x64 canvas over a 64x64 frame is expected to need no scaling or moving, so the last
        // matrix sent must equal MatrixUtils.getOriginalMatrix().
        assertArrayEquals(MatrixUtils.getOriginalMatrix(), mvp[0], 0f);
    }

    @Test
    public void pictureInPictureDecodesItsClipOverTheFrameAndIsRemoved() throws InterruptedException {
        String clip = fakeClip("clip.mp4");
        // Id 1, with the decoder clip as its source; the draws at 5,000,000 are expected inside
        // its span.
        VideoPIPEffect pip = new VideoPIPEffect(clip, 1, "pip", "", 0, 0, 10_000_000);
        // Both adds pass the same second argument, "p".
        assertTrue(engine.addVideoPipRenderEffect(pip, "p"));
        // A second one may not start inside the first one's time.
        assertFalse(engine.addVideoPipRenderEffect(new VideoPIPEffect("b.mp4", 2, "pip", "", 0, 10_000_000, 500_000), "p"));

        VideoMaskEffectManager manager = engine.getVideoEffectFilterManager();
        // The first draw at 5,000,000 only starts decoding, so FRAME comes back; the loop below
        // polls as the mask test does.
        assertEquals(FRAME, manager.onDrawPipFrame(FRAME, 5_000_000));
        int out = FRAME;
        for (int i = 0; i < 100 && out == FRAME; i++) {
            Thread.sleep(20);
            out = manager.onDrawPipFrame(FRAME, 5_000_000);
        }
        assertNotEquals(FRAME, out);

        // Deletion is asked by a time inside the picture-in-picture's span; after it the effect is
        // uninitialised and the list is empty.
        engine.deletePipTexture(5_000_000);
        assertFalse(pip.isInitialized());
        assertTrue(engine.getAllVideoPipRenderEffect().isEmpty());
    }

    /** A 16x16 AVC track that Robolectric's extractor and codec hand on frame by frame. */
    private String fakeClip(String name) {
        // The path needs no real file, because the extractor shadow answers for it from the
        // registered track: a 16x16 video/avc format with 4096 bytes of sample data.
        String clip = tmp.getRoot() + "/" + name;
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[4096]);
        // The decoder copies each input buffer straight to its output, with 1024-byte buffers on
        // both sides, so each frame comes out as soon as it goes in.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        return clip;
    }

    /**
     * Every transition built here starts at 1,000,000 and overlaps by 1,000,000, which is where
     * the 1,500,000 and 3,000,000 draw times come from; the remote test sets a path of its own.
     */
    private static DraftVideoTransition transition(int type, String nextClip) {
        VideoSegmentTransition segment = new VideoSegmentTransition();
        segment.setType(type);
        segment.setPath("/none");
        segment.setOverlapDuration(1_000_000);
        DraftVideoTransition transition = new DraftVideoTransition();
        transition.setTransition(segment);
        transition.setStartTimestamp(1_000_000);
        transition.setNextClipType(1);
        transition.setNextClipVideo(nextClip);
        return transition;
    }

    /**
     * Writes into a folder named effect, so it can be called only once per test.
     */
    private File generalEffect() throws IOException {
        File root = tmp.newFolder("effect");
        write(root, "config.json", "{\"effect\":{\"link\":[{\"type\":\"GeneralEffect\",\"path\":\"blur/\",\"zorder\":1}]}}");
        write(root, "blur/content.json", "{\"tag\":\"blur\",\"content\":{\"path\":\"res/\",\"config\":\"feature.json\"}}");
        write(root, "blur/res/feature.json", "{\"version\":\"1\",\"effect\":[{\"name\":\"main\",\"vertexShader\":\"main.vsh\","
                + "\"fragmentShader\":\"main.fsh\",\"vUniforms\":[],\"fUniforms\":["
                + "{\"name\":\"inputImageTexture\",\"type\":100},{\"name\":\"intensity\",\"type\":3}]}]}");
        // The vertex shader passes position and UV through, and the fragment shader scales the
        // sampled input by intensity, the two uniforms feature.json declares.
        write(root, "blur/res/main.vsh", "attribute vec2 attPosition;\nattribute vec2 attUV;\nvarying vec2 uv;\n"
                + "void main() { gl_Position = vec4(attPosition, 0.0, 1.0); uv = attUV; }\n");
        write(root, "blur/res/main.fsh", "precision mediump float;\nvarying vec2 uv;\nuniform sampler2D inputImageTexture;\n"
                + "uniform float intensity;\nvoid main() { gl_FragColor = texture2D(inputImageTexture, uv) * intensity; }\n");
        return root;
    }

    /**
     * Returns the path of a blank PNG in the temporary folder, used for next clips and canvas
     * images.
     */
    private String png(String name, int width, int height) throws IOException {
        File file = new File(tmp.getRoot(), name);
        writePng(file, width, height);
        return file.getPath();
    }

    /**
     * Parent folders are made first so that nested paths such as heart/heart.png work; the bitmap
     * is an ARGB_8888 one written as PNG at quality 100.
     */
    private static void writePng(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Writes UTF-8 text, making parent folders first and replacing any file already there.
     */
    private static void write(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
