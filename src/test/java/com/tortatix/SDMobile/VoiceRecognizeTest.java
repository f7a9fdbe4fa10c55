/*
 * Drives the voice chat plugin through VoiceRecognize's static instance after a guest login.
 * loadPlugin builds one second of tone, points the speech service at it through a system property,
 * and loads the plugin. Tests then grant or refuse the microphone, start, stop or cancel
 * listening, and advance the main looper's clock with run. Results come back as messages to the
 * Unity player, read with told, and playback is checked through Robolectric's MediaPlayer shadow.
 */
package com.tortatix.SDMobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;

import com.tortatix.permission.newapi.PermissionActivity;
import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import tw.com.solnerex.sd.LoginFlow;

/** The game's voice chat: it loads the plugin, records speech, gets the text and an MP3 of it, plays it back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizeTest extends LoginFlow {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private VoiceRecognize voice;

    /** Logged in, the plugin loaded, and one second of a tone that the speech service hears as 你好. */
    @Before
    public void loadPlugin() throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        // 32000 bytes hold 16000 16-bit samples, one second at 16 kHz; each sample of a 440 Hz
        // sine with amplitude 8000 is stored low byte first.
        byte[] pcm = new byte[32000];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File audio = folder.newFile("hello.pcm");
        Files.write(audio.toPath(), pcm);
        // hello.txt is written next to hello.pcm and holds the text the tone is heard as.
        Files.write(folder.newFile("hello.txt").toPath(), "你好".getBytes(StandardCharsets.UTF_8));
        System.setProperty("speech.standin.audio", audio.getPath());
        // Clearing the singleton gives each test a fresh instance rather than one carrying state
        // from an earlier test.
        VoiceRecognize.Instance = null;
        voice = VoiceRecognize.getInstance();
        voice.LoadVoiceRecognizePlugin();
        // Moves the looper's clock 100 ms ahead so the work posted by loading runs.
        run(100);
    }

    private static void run(long ms) {
        // idleFor advances the fake clock, so timed recording work runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The last argument the game was sent with this method, or null. */
    private static String told(String method) {
        // Keeps overwriting while scanning, so the last matching message wins; the target object
        // in the first slot is ignored.
        String arg = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    arg = m[2];
                }
            }
        }
        return arg;
    }

    /** The shown dialog with this message (the game's own storage prompt may be shown too). */
    private static AlertDialog showing(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches by exact message text, and only among dialogs that are still showing.
            if (d.isShowing() && d instanceof AlertDialog && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog: " + message);
    }

    private void grantAndListen() {
        // The permission is granted first, so StartListening records at once without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.StartListening();
        run(10);
        assertTrue(voice.IsListening());
    }

    @Test
    public void loadingThePluginTellsTheGameWhereItsAudioGoes() {
        String dir = told("OnAudioDirectoryPathInit");
        assertTrue(new File(dir).isDirectory());
        // The MP3 path is the audio directory followed directly by "asr.pcm.mp3", so the directory
        // string ends with its separator.
        assertEquals(dir + "asr.pcm.mp3", told("OnMP3FilePathInit"));
        assertNull(told("OnErrorInfo"));
    }

    @Test
    public void speechHeardReachesTheGameAsTextWithAnMp3OfIt() throws Exception {
        grantAndListen();
        run(2000);
        // The result is a number and the text joined by "|": 1.0 after the full second, 0.4 after
        // stopping at 450 ms.
        assertEquals("1.0|你好", told("OnResult"));
        assertNotNull(told("OnBeginOfSpeech"));
        assertNotNull(told("OnEndOfSpeech"));
        byte[] mp3 = Files.readAllBytes(new File(told("OnMP3FilePathInit")).toPath());
        // MPEG audio frames (16 kHz: MPEG-2 layer III), about 32 kbit/s for one second
        assertEquals((byte) 0xFF, mp3[0]);
        // 0xFF followed by 0xF2 or 0xF3 starts an MPEG-2 Layer III frame header; masking the low
        // protection bit accepts either.
        assertEquals(0xF2, mp3[1] & 0xFE);
        assertTrue(mp3.length > 2000 && mp3.length < 8000);
    }

    @Test
    public void refusingTheMicrophoneRecordsNothing() throws Exception {
        voice.StartListening();
        run(10);
        // Without a grant, StartListening shows the rationale dialog; its positive button opens
        // PermissionActivity, and the denial is then fed to it directly.
        showing("申請麥克風權限是為了在遊戲中語音發話，如果拒絕將無法使用該功能。提示")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PermissionActivity prompt = opened(game, PermissionActivity.class);
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        run(10);
        // refused for good (the system would not ask again): the way to the settings is offered
        showing("請您至設定頁面應用程式權限，開啟射鵰英雄傳3D麥克風權限後，方能在遊戲中語音發話。")
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(2000);
        assertFalse(voice.IsListening());
        assertNull(told("OnBeginOfSpeech"));
    }

    @Test
    public void stopKeepsWhatWasSaidAndCancelDropsIt() {
        grantAndListen();
        run(450);
        voice.StopListening();
        // A stop at 450 ms still delivers what was heard, while a second session cancelled at the
        // same point sends no result.
        run(500);
        assertEquals("0.4|你好", told("OnResult"));
        UnityPlayer.messages.clear();
        voice.StartListening();
        run(450);
        voice.Cancel();
        run(2000);
        assertFalse(voice.IsListening());
        assertNull(told("OnResult"));
    }

    @Test
    public void playAndStopTheRecording() {
        grantAndListen();
        run(2000);
        final MediaPlayer[] player = new MediaPlayer[1];
        // The create listener catches each new player, and the media info gives the MP3 a 1000 ms
        // duration so it can be prepared and played.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(told("OnMP3FilePathInit")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        voice.PlayAudio("asr.pcm.mp3");
        run(100);
        assertTrue(player[0].isPlaying());
        voice.StopAudio();
        assertFalse(player[0].isPlaying());
        // playing again lets the earlier player go
        MediaPlayer first = player[0];
        voice.PlayAudio("asr.pcm.mp3");
        run(100);
        // The first player reaches END, meaning it was released, when PlayAudio is called again.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void unloadingEndsASessionUnanswered() {
        grantAndListen();
        run(300);
        // Unloading mid-session stops listening, and no result is ever sent.
        voice.UnLoadVoiceRecognizePlugin();
        run(2000);
        assertFalse(voice.IsListening());
        assertNull(told("OnResult"));
    }
}
