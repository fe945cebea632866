/*
 * Turns touches on an on-screen gamepad overlay into Handler messages: d-pad directions, button
 * presses and releases, analog values for up to three pads, and plain touches the gamepad does not
 * claim. A layout is set up in three steps. A collect method resets the shared state and writes
 * the layout's view names into a caller's array. The matching apply method reads view ids back in
 * that same order and binds each button to its code. updateAnchors then measures the views' screen
 * rectangles. After that, handleTouchEvent routes each pointer through onPointerDown, the move
 * logic and onPointerUp; these test the d-pad with getSectorAngle, the pads with getPadZone and
 * the buttons with findHitArea, record what each pointer holds in per-pointer slots, and show
 * presses by disabling views. The gamepad's state lives in static fields shared by every instance,
 * and while the idle fade timer reports idle, a touch only resets it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class GamepadOverlayFragment extends Fragment  {

    // ==================== Public ID Arrays ====================

    public static String[][] standardButtonIds = {
            {"gamepad_1_button", "id"},
            {"gamepad_2_button", "id"},
            {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"},
            {"gamepad_l_button", "id"},
            {"gamepad_r_button", "id"},
            {"gamepad_select_button", "id"},
            {"gamepad_start_button", "id"},
            {"gamepad_ll_button", "id"},
            {"gamepad_rr_button", "id"},
    };

    /**
     * Read by collectBottomIds and applyBottomLayout and paired with bottomCodes: gamepad_3_button
     * sends 1, gamepad_4_button 2, gamepad_start 26 and gamepad_back 25. The compact layout binds
     * the standardButtonIds names instead.
     */
    public static String[][] compactButtonIds = {
            {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"},
            {"gamepad_start", "id"},
            {"gamepad_back", "id"},
    };

    /**
     * Eleven rows paired with extendedCodes, filling all but one of the twelve buttonAreas slots;
     * gamepad_lt_button sends 7, gamepad_rt_button 8 and gamepad_rr_button 11.
     */
    public static String[][] extendedButtonIds = {
            {"gamepad_1_button", "id"},
            {"gamepad_2_button", "id"},
            {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"},
            {"gamepad_l_button", "id"},
            {"gamepad_r_button", "id"},
            {"gamepad_lt_button", "id"},
            {"gamepad_rt_button", "id"},
            {"gamepad_rr_button", "id"},
            {"gamepad_start", "id"},
            {"gamepad_back", "id"},
    };

    /**
     * Paired with menuCodes. gamepad_menu_button gets Integer.MAX_VALUE and so opens the extras
     * menu instead of sending a button code. gamepad_r_button gets 0x70010006, whose upper 16 bits
     * make it a toggle that sends its release only on every second tap.
     */
    public static String[][] menuButtonIds = {
            {"gamepad_menu_button", "id"},
            {"gamepad_back", "id"},
            {"gamepad_start", "id"},
            {"gamepad_l_button", "id"},
            {"gamepad_rr_button", "id"},
            {"gamepad_r_button", "id"},
            {"gamepad_1_button", "id"},
            {"gamepad_2_button", "id"},
            {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"},
            {"gamepad_rt_button", "id"},
    };

    /**
     * Paired with subMenuCodes: gamepad_menu_button again gets Integer.MAX_VALUE, and
     * gamepad_sub_lt_menu_button and gamepad_sub_rt_menu_button send 7 and 8.
     */
    public static String[][] subMenuButtonIds = {
            {"gamepad_menu_button", "id"},
            {"gamepad_sub_back", "id"},
            {"gamepad_sub_start", "id"},
            {"gamepad_sub_l_button", "id"},
            {"gamepad_sub_r_button", "id"},
            {"gamepad_sub_lt_menu_button", "id"},
            {"gamepad_sub_rt_menu_button", "id"},
            {"gamepad_sub_1_button", "id"},
            {"gamepad_sub_2_button", "id"},
            {"gamepad_sub_3_button", "id"},
            {"gamepad_sub_4_button", "id"},
    };

    public static String[][] faceButtonIds = {
            {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"},
            {"gamepad_l_button", "id"},
            {"gamepad_r_button", "id"},
            {"gamepad_start", "id"},
            {"gamepad_back", "id"},
    };

    /**
     * The first eight rows of standardButtonIds. Paired with selectCodes they send the same codes
     * as in the standard layout, but this layout binds no ll or rr button and measures no pad.
     */
    public static String[][] selectButtonIds = {
            {"gamepad_1_button", "id"},
            {"gamepad_2_button", "id"},
            {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"},
            {"gamepad_l_button", "id"},
            {"gamepad_r_button", "id"},
            {"gamepad_select_button", "id"},
            {"gamepad_start_button", "id"},
    };

    // D-pad: up, down, right, left
    public static String[][] dpadButtonIds = {
            {"gamepad_dpad_up", "id"},
            {"gamepad_dpad_down", "id"},
            {"gamepad_dpad_right", "id"},
            {"gamepad_dpad_left", "id"},
    };

    /**
     * In the standard, compact and extended layouts the first row lands in areaStates[0], the view
     * measured as pad 2, and the second in areaStates[1], measured as pad 1.
     */
    public static String[][] rightAreaIds = {
            {"gamepad_r_area", "id"},
            {"gamepad_l_area", "id"},
    };
    /**
     * gamepad_r_dummy lands in areaStates[0]. applyBottomLayout marks pad 2 as already measured,
     * so only the second row, pad 1, gets geometry.
     */
    public static String[][] rightDummyAreaIds = {
            {"gamepad_r_dummy", "id"},
            {"gamepad_l_area", "id"},
    };
    /**
     * The menu layout's pad views in areaStates order: pad 2, pad 1, then pad 3. Of these id lists
     * it is the only one with a third row, so it is the only one that fills areaStates[2].
     */
    public static String[][] rightAreaBgIds = {
            {"gamepad_r_area_bg", "id"},
            {"gamepad_l_area", "id"},
            {"gamepad_r2_area_bg", "id"},
    };
    // left pad
    public static String[][] leftAreaIds = {
            {"gamepad_l_area", "id"},
    };
    // Direction overlays for the left area, indexed by the low byte of getPadZone()
    public static String[][] leftAreaDirIds = {
            {"gamepad_l_area_up", "id"}, {"gamepad_l_area_down", "id"}, {"gamepad_l_area_right", "id"}, {"gamepad_l_area_left", "id"},
            {"gamepad_l_area_right_up", "id"}, {"gamepad_l_area_right_down", "id"}, {"gamepad_l_area_left_up", "id"}, {"gamepad_l_area_left_down", "id"},
    };
    // Direction overlays for the right area, indexed by the low byte of getPadZone()
    public static String[][] rightAreaDirIds = {
            {"gamepad_r_area_up", "id"}, {"gamepad_r_area_down", "id"}, {"gamepad_r_area_right", "id"}, {"gamepad_r_area_left", "id"},
            {"gamepad_r_area_right_up", "id"}, {"gamepad_r_area_right_down", "id"}, {"gamepad_r_area_left_up", "id"}, {"gamepad_r_area_left_down", "id"},
    };

    // Resolved view ids
    public static int[] dpadStates = new int[dpadButtonIds.length];
    /**
     * Three slots, but layouts other than the menu fill at most two. Index 2 then keeps its
     * earlier value (0 at start), and those layouts set pad3CenterY to 1, so updateAnchors does
     * not measure it.
     */
    public static int[] areaStates = new int[rightAreaBgIds.length]; // [pad 2, pad 1, pad 3]
    public static int[] dummyStates = new int[rightDummyAreaIds.length];
    public static int[] leftDirStates = new int[leftAreaDirIds.length];  // 8 direction overlays for left area
    public static int[] rightDirStates = new int[rightAreaDirIds.length]; // 8 direction overlays for right area

    // ==================== Public Code Arrays ====================
    // Integer.MAX_VALUE marks the button that opens the extras menu.

    public static int[] standardCodes = {
            3, 4, 1, 2,
            5, 6,
            25, 26,
            7, 8,
    };

    /**
     * Ten codes bound to the ten standardButtonIds views in the compact layout. Unlike
     * standardCodes, the select and start views send 7 and 8 here, and the ll and rr views send 26
     * and 25.
     */
    public static int[] compactCodes = {
            3, 4, 1, 2,
            5, 6,
            7, 8,
            26, 25,
    };

    /**
     * Four codes for the four compactButtonIds views of the bottom layout, in the same order.
     */
    public static int[] bottomCodes = {
            1, 2,
            26, 25,
    };

    public static int[] extendedCodes = {
            3, 4, 1, 2,
            5, 6,
            7, 8,
            11,
            26, 25,
    };

    public static int[] menuCodes = {
            Integer.MAX_VALUE, 25, 26, 5,
            11,
            0x70010006, // toggle button
            3, 4, 1, 2,
            8,
    };

    public static int[] subMenuCodes = {
            Integer.MAX_VALUE, 25, 26, 5, 6,
            7, 8,
            3, 4, 1, 2,
    };

    public static int[] extraCodes = {
            1, 2,
            5, 6,
            26, 25,
    };

    public static int[] selectCodes = {
            3, 4, 1, 2,
            5, 6,
            25, 26,
    };

    // ==================== Private State ====================

    private final static int MAX_POINTERS = 12;
    /**
     * π/8 and 3π/8 bound the eight 45-degree sectors of getPadZone, each centred on an axis or a
     * diagonal. QUARTER_PI, π/4, bounds the four 90-degree sectors of getSectorAngle.
     */
    private static final double EIGHTH_PI = 0.39269908169872414;
    private static final double QUARTER_PI = 0.7853981633974483;
    private static final double THREE_EIGHTHS_PI = 1.1780972450961724;

    // Handler message codes
    private static final int MSG_DPAD = 1;
    /**
     * Every message carries an int array under the key "sendValue". For MSG_DPAD it is {angle or
     * -1, 1 for press or 0 for release}; for MSG_BUTTON it is {code, 1} on press and {code, 0} on
     * release.
     */
    private static final int MSG_BUTTON = 2;
    /**
     * MSG_TOUCH carries {x, y, 1} for a press and {x, y, 0} for a lift that the gamepad did not
     * claim; MSG_TOUCH_MOVE carries {x, y} for unclaimed moves.
     */
    private static final int MSG_TOUCH = 3;
    private static final int MSG_TOUCH_MOVE = 4;
    /**
     * MSG_PAD carries pad 1's scaled {x, y} values, while pads 2 and 3 share MSG_PAN. In both, {0,
     * 0} is sent when the pad is let go.
     */
    private static final int MSG_PAD = 5;
    private static final int MSG_PAN = 6;
    /**
     * Sent with {Integer.MAX_VALUE, 1} when the extras-menu button is pressed. No release message
     * is sent for that button, neither on a lift nor in releaseAllPointers.
     */
    private static final int MSG_EXTRAS_MENU = 7;

    // Codes for toggle buttons: upper 16 bits equal this value
    private static final int TOGGLE_CODE_MASKED = 0x70010000;

    /**
     * Every view lookup goes through this container, so a collect method must run before any
     * apply, anchor or touch call.
     */
    private static ViewGroup rootView;
    static View overlayView;
    static FragmentActivity hostActivity;
    private static FragmentActivity contextActivity;
    /**
     * Number of live buttonAreas entries, set by each apply method. An apply method must run
     * before touches arrive, because the array entries start as null.
     */
    private static int buttonCount = standardButtonIds.length + 2;
    /**
     * Twelve slots; the menu, sub-menu and extended layouts each use eleven, the most of any
     * layout.
     */
    private static Bounds[] buttonAreas = new Bounds[standardButtonIds.length + 2];
    /**
     * Set to 1 on ACTION_DOWN and back to 0 on the ACTION_UP that restarts the fade timer, so the
     * timer restarts once per gesture; the collect methods also clear it.
     */
    private static int gestureState = 0;
    /**
     * Set by updateFadeConfig and checked by vibrate() on each d-pad or button press.
     */
    private static boolean vibrateEnabled = false;
    static long idleTimeoutMs = 5000L;
    /**
     * volatile makes each write visible to other threads. It is refreshed on every pointer press,
     * lift and move sample, and on wake-ups from the idle fade.
     */
    static volatile long lastTouchTime;     // Time of the last touch input
    private static boolean inputLocked = false;
    /**
     * Re-read from the default shared preferences on every startFadeTimer call.
     */
    private static boolean fadeOutEnabled = true;
    private static int clampTopY;       // Buttons whose top lies at or above this Y get a top of 0

    /**
     * Replaced by the argument of every handleTouchEvent call. sendTapPulse and the pointer
     * methods post to whichever handler was passed last.
     */
    private static Handler messageHandler;
    /**
     * null while no timer exists. stopFadeTimer discards it and startFadeTimer builds a new one.
     */
    private static IdleTimer fadeTimer;

    // Per-pointer state
    private static int[] pointerButtons = new int[MAX_POINTERS];
    /**
     * Per-pointer slots are indexed by the MotionEvent pointer id. pointerButtons holds -2 for no
     * d-pad, -1 for a d-pad pointer in the centre, and otherwise the held angle. pointerAreaHits
     * holds -1 or the buttonAreas index of the held button.
     */
    private static int[] pointerAreaHits = new int[MAX_POINTERS];
    /**
     * Each pad slot holds {-3, -3} when the pointer does not hold that pad. Otherwise it holds the
     * last {x, y} values sent for it, which move handling compares against so that only changes
     * are sent.
     */
    private static int[][] pointerPadOneValues = new int[MAX_POINTERS][2];
    private static int[][] pointerPadTwoValues = new int[MAX_POINTERS][2];
    private static int[][] pointerPadThreeValues = new int[MAX_POINTERS][2];

    // D-pad stick
    private static int stickCenterX = 0, stickCenterY = 0;
    /**
     * Squared radii avoid a square root per touch. For a 200-pixel-high stick the radius is 100,
     * the outer square 10000 and the inner square 10000 / 32 = 312, a dead zone of about 17
     * pixels.
     */
    private static int stickOuterRadiusSq = 0, stickInnerRadiusSq = 0;
    private static int controlMode = 0; // 0 = pads send analog values, 1 = pads anchor at the touch point

    // Pad 1 (0x100)
    private static int padCenterX = 0, padCenterY = 0;
    /**
     * padViewCenterX/Y stay at the middle of pad 1's view and drive its scaling. padCenterX/Y is
     * the origin that values and the dead zone are measured from: equal to the view centre in mode
     * 0, and moved to the touch point by a mode 1 press.
     */
    private static int padViewCenterX = 0, padViewCenterY = 0;
    private static int padViewLeft = 0, padViewTop = 0, padViewRight = 0, padViewBottom = 0;
    private static int padOuterRadiusSq = 0, padInnerRadiusSq = 0;
    /**
     * Half the centre-to-left distance. The scaling divisor is that distance minus this offset, so
     * with the origin at the centre a finger a quarter of the view width away reaches 65535, and
     * one at the view edge about 131070.
     */
    private static int padOffsetX = 0;
    private static int padOffsetY = 0;
    /**
     * Becomes true once a value for pad 1 has been sent. While it is true, a pointer holding pad 1
     * is clamped to the pad's view on move.
     */
    private static boolean padOneActive = false;

    // Pad 2 (0x200)
    private static int lastTouchX = 0, lastTouchY = 0;
    /**
     * Pad 2's origin is lastTouchX/Y, not its centre. updateAnchors sets the origin to the centre
     * and only a mode 1 press moves it, so in mode 0 the two are equal.
     */
    private static int pad2CenterX = 0, pad2CenterY = 0;
    private static int pad2ViewLeft = 0, pad2ViewTop = 0, pad2ViewRight = 0, pad2ViewBottom = 0;
    private static int pad2OuterRadiusSq = 0, pad2InnerRadiusSq = 0;
    private static int pad2OffsetX = 0;
    private static int pad2OffsetY = 0;
    private static boolean pad2Active = false;

    // Pad 3 (0x800)
    private static int pad3OriginX = 0, pad3OriginY = 0;
    /**
     * pad3OriginX/Y is pad 3's origin, kept apart from its centre in the same way as pad 2's.
     */
    private static int pad3CenterX = 0, pad3CenterY = 0;
    private static int pad3ViewLeft = 0, pad3ViewTop = 0, pad3ViewRight = 0, pad3ViewBottom = 0;
    private static int pad3OuterRadiusSq = 0, pad3InnerRadiusSq = 0;
    private static int pad3OffsetX = 0;
    private static int pad3OffsetY = 0;
    private static boolean pad3Active = false;

    // Flips on each release of a toggle button
    private static boolean toggleState = false;

    // ==================== Collect Methods ====================

    public static int collectStandardIds(FragmentActivity ctx, FragmentActivity host,
                                         ViewGroup rv, View clv, final String[][] outButtonIds) {
        // Resets the gesture flag, the control mode and all stick and pad geometry. A zeroed view
        // rectangle makes getPadZone treat that pad as absent for every point except (0, 0). A
        // zero inner radius turns its dead-zone test off, since a squared distance is never below
        // 0.
        gestureState = 0;

        // Stored for later calls: rootView serves every findViewById, and hostActivity supplies
        // the preferences and the vibrator.
        contextActivity = ctx;
        hostActivity = host;
        rootView = rv;
        overlayView = clv;

        controlMode = 0;

        stickCenterX = 0;
        stickCenterY = 0;
        stickOuterRadiusSq = 0;
        stickInnerRadiusSq = 0;
        padCenterX = 0;
        padCenterY = 0;

        padViewCenterX = 0;
        padViewCenterY = 0;
        padViewLeft = 0;
        padViewTop = 0;
        padViewRight = 0;
        padViewBottom = 0;

        padOuterRadiusSq = 0;
        padInnerRadiusSq = 0;
        padOffsetX = 0;
        padOffsetY = 0;

        padOneActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pad2CenterX = 0;
        pad2CenterY = 0;

        pad2ViewLeft = 0;
        pad2ViewTop = 0;
        pad2ViewRight = 0;
        pad2ViewBottom = 0;

        pad2OuterRadiusSq = 0;
        pad2InnerRadiusSq = 0;
        pad2OffsetX = 0;
        pad2OffsetY = 0;

        pad2Active = false;
        pad3OriginX = 0;
        pad3OriginY = 0;

        pad3CenterX = 0;
        pad3CenterY = 0;
        pad3ViewLeft = 0;
        pad3ViewTop = 0;

        pad3ViewRight = 0;
        pad3ViewBottom = 0;
        pad3OuterRadiusSq = 0;
        pad3InnerRadiusSq = 0;

        pad3OffsetX = 0;
        pad3OffsetY = 0;
        pad3Active = false;

// Collect all buttons and return
        int idx = 0;
        // Names are copied in the order applyStandardLayout reads view ids back: 10 buttons, 4
        // d-pad arrows, 2 pad areas and 8 + 8 direction overlays. outButtonIds therefore needs at
        // least 32 rows of at least two elements, and the method returns 32.
        for (int i = 0; i < standardButtonIds.length; i++) {
            outButtonIds[idx][0] = standardButtonIds[i][0];
            outButtonIds[idx][1] = standardButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) {
            outButtonIds[idx][0] = dpadButtonIds[i][0];
            outButtonIds[idx][1] = dpadButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < rightAreaIds.length; i++) {
            outButtonIds[idx][0] = rightAreaIds[i][0];
            outButtonIds[idx][1] = rightAreaIds[i][1];
            idx++;
        }
        for (int i = 0; i < leftAreaDirIds.length; i++) {
            outButtonIds[idx][0] = leftAreaDirIds[i][0];
            outButtonIds[idx][1] = leftAreaDirIds[i][1];
            idx++;
        }
        for (int i = 0; i < rightAreaDirIds.length; i++) {
            outButtonIds[idx][0] = rightAreaDirIds[i][0];
            outButtonIds[idx][1] = rightAreaDirIds[i][1];
            idx++;
        }
        return idx;
    }

    public static int collectCompactIds(FragmentActivity context, FragmentActivity host,
                                        ViewGroup rv, View clv, String[][] outButtonIds) {
        gestureState = 0;

        contextActivity = context;
        hostActivity = host;
        rootView = rv;
        overlayView = clv;

        controlMode = 0;

        stickCenterX = 0;
        stickCenterY = 0;
        stickOuterRadiusSq = 0;
        stickInnerRadiusSq = 0;
        padCenterX = 0;
        padCenterY = 0;

        padViewCenterX = 0;
        padViewCenterY = 0;
        padViewLeft = 0;
        padViewTop = 0;
        padViewRight = 0;
        padViewBottom = 0;

        padOuterRadiusSq = 0;
        padInnerRadiusSq = 0;
        padOffsetX = 0;
        padOffsetY = 0;

        padOneActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pad2CenterX = 0;
        pad2CenterY = 0;

        pad2ViewLeft = 0;
        pad2ViewTop = 0;
        pad2ViewRight = 0;
        pad2ViewBottom = 0;

        pad2OuterRadiusSq = 0;
        pad2InnerRadiusSq = 0;
        pad2OffsetX = 0;
        pad2OffsetY = 0;

        pad2Active = false;
        pad3OriginX = 0;
        pad3OriginY = 0;

        pad3CenterX = 0;
        pad3CenterY = 0;
        pad3ViewLeft = 0;
        pad3ViewTop = 0;

        pad3ViewRight = 0;
        pad3ViewBottom = 0;
        pad3OuterRadiusSq = 0;
        pad3InnerRadiusSq = 0;

        pad3OffsetX = 0;
        pad3OffsetY = 0;
        pad3Active = false;

        // Collect all buttons and return
        int idx = 0;
        // Writes 10 buttons, 4 arrows, 2 pad areas and 8 left-pad overlays, 24 rows, matching
        // applyCompactLayout. No right-pad overlays are listed, so rightDirStates keeps whatever
        // an earlier layout stored.
        for (int i = 0; i < standardButtonIds.length; i++) {
            outButtonIds[idx][0] = standardButtonIds[i][0];
            outButtonIds[idx][1] = standardButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) {
            outButtonIds[idx][0] = dpadButtonIds[i][0];
            outButtonIds[idx][1] = dpadButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < rightAreaIds.length; i++) {
            outButtonIds[idx][0] = rightAreaIds[i][0];
            outButtonIds[idx][1] = rightAreaIds[i][1];
            idx++;
        }
        for (int i = 0; i < leftAreaDirIds.length; i++) {  // left only
            outButtonIds[idx][0] = leftAreaDirIds[i][0];
            outButtonIds[idx][1] = leftAreaDirIds[i][1];
            idx++;
        }
        return idx;
    }

    public static int collectBottomIds(FragmentActivity context, FragmentActivity host,
                                       ViewGroup rv, View clv, String[][] ids) {
        gestureState = 0;

        contextActivity = context;
        hostActivity = host;
        rootView = rv;
        overlayView = clv;

        controlMode = 0;

        stickCenterX = 0;
        stickCenterY = 0;
        stickOuterRadiusSq = 0;
        stickInnerRadiusSq = 0;
        padCenterX = 0;
        padCenterY = 0;

        padViewCenterX = 0;
        padViewCenterY = 0;
        padViewLeft = 0;
        padViewTop = 0;
        padViewRight = 0;
        padViewBottom = 0;

        padOuterRadiusSq = 0;
        padInnerRadiusSq = 0;
        padOffsetX = 0;
        padOffsetY = 0;

        padOneActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pad2CenterX = 0;
        pad2CenterY = 0;

        pad2ViewLeft = 0;
        pad2ViewTop = 0;
        pad2ViewRight = 0;
        pad2ViewBottom = 0;

        pad2OuterRadiusSq = 0;
        pad2InnerRadiusSq = 0;
        pad2OffsetX = 0;
        pad2OffsetY = 0;

        pad2Active = false;
        pad3OriginX = 0;
        pad3OriginY = 0;

        pad3CenterX = 0;
        pad3CenterY = 0;
        pad3ViewLeft = 0;
        pad3ViewTop = 0;

        pad3ViewRight = 0;
        pad3ViewBottom = 0;
        pad3OuterRadiusSq = 0;
        pad3InnerRadiusSq = 0;

        pad3OffsetX = 0;
        pad3OffsetY = 0;
        pad3Active = false;

// Collect all buttons and return
        int idx = 0;
        // Writes 4 buttons, 2 pad areas and 8 left-pad overlays, 14 rows; no d-pad names are
        // listed for this layout.
        for (int i = 0; i < compactButtonIds.length; i++) {
            ids[idx][0] = compactButtonIds[i][0];
            ids[idx][1] = compactButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < rightDummyAreaIds.length; i++) {
            ids[idx][0] = rightDummyAreaIds[i][0];
            ids[idx][1] = rightDummyAreaIds[i][1];
            idx++;
        }
        // Left pad dirs only
        for (int i = 0; i < leftAreaDirIds.length; i++) {
            ids[idx][0] = leftAreaDirIds[i][0];
            ids[idx][1] = leftAreaDirIds[i][1];
            idx++;
        }
        return idx;
    }

    public static int collectExtendedIds(FragmentActivity context, FragmentActivity host,
                                         ViewGroup rv, View clv, String[][] outButtonIds) {
        gestureState = 0;

        contextActivity = context;
        hostActivity = host;
        rootView = rv;
        overlayView = clv;

        controlMode = 0;
        stickCenterX = 0;
        stickCenterY = 0;
        stickOuterRadiusSq = 0;
        stickInnerRadiusSq = 0;
        padCenterX = 0;
        padCenterY = 0;

        padViewCenterX = 0;
        padViewCenterY = 0;
        padViewLeft = 0;
        padViewTop = 0;
        padViewRight = 0;
        padViewBottom = 0;

        padOuterRadiusSq = 0;
        padInnerRadiusSq = 0;
        padOffsetX = 0;
        padOffsetY = 0;

        padOneActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pad2CenterX = 0;
        pad2CenterY = 0;

        pad2ViewLeft = 0;
        pad2ViewTop = 0;
        pad2ViewRight = 0;
        pad2ViewBottom = 0;

        pad2OuterRadiusSq = 0;
        pad2InnerRadiusSq = 0;
        pad2OffsetX = 0;
        pad2OffsetY = 0;

        pad2Active = false;
        pad3OriginX = 0;
        pad3OriginY = 0;

        pad3CenterX = 0;
        pad3CenterY = 0;
        pad3ViewLeft = 0;
        pad3ViewTop = 0;

        pad3ViewRight = 0;
        pad3ViewBottom = 0;
        pad3OuterRadiusSq = 0;
        pad3InnerRadiusSq = 0;

        pad3OffsetX = 0;
        pad3OffsetY = 0;
        pad3Active = false;

// Collect all buttons and return
        int idx = 0;
        // 33 rows in total: 11 buttons, 4 arrows, 2 pad areas and 16 overlays.
        for (int i = 0; i < extendedButtonIds.length; i++) {
            outButtonIds[idx][0] = extendedButtonIds[i][0];
            outButtonIds[idx][1] = extendedButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) {
            outButtonIds[idx][0] = dpadButtonIds[i][0];
            outButtonIds[idx][1] = dpadButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < rightAreaIds.length; i++) {
            outButtonIds[idx][0] = rightAreaIds[i][0];
            outButtonIds[idx][1] = rightAreaIds[i][1];
            idx++;
        }
        for (int i = 0; i < leftAreaDirIds.length; i++) {
            outButtonIds[idx][0] = leftAreaDirIds[i][0];
            outButtonIds[idx][1] = leftAreaDirIds[i][1];
            idx++;
        }
        for (int i = 0; i < rightAreaDirIds.length; i++) {
            outButtonIds[idx][0] = rightAreaDirIds[i][0];
            outButtonIds[idx][1] = rightAreaDirIds[i][1];
            idx++;
        }
        return idx;
    }

    public static int collectMenuIds(FragmentActivity context, FragmentActivity host,
                                     ViewGroup rv, View clv, String[][] outButtonIds) {
        gestureState = 0;
        // Among the collect methods only this one clears the toggle flag, so a toggle halfway
        // through its two taps starts over here.
        toggleState = false;

        contextActivity = context;
        hostActivity = host;
        rootView = rv;
        overlayView = clv;

        // Mode 1 makes a pad press anchor that pad at the touch point instead of sending a value
        // measured from the pad's centre; collectSubMenuIds sets the same mode.
        controlMode = 1;

        stickCenterX = 0;
        stickCenterY = 0;
        stickOuterRadiusSq = 0;
        stickInnerRadiusSq = 0;
        padCenterX = 0;
        padCenterY = 0;

        padViewCenterX = 0;
        padViewCenterY = 0;
        padViewLeft = 0;
        padViewTop = 0;
        padViewRight = 0;
        padViewBottom = 0;

        padOuterRadiusSq = 0;
        padInnerRadiusSq = 0;
        padOffsetX = 0;
        padOffsetY = 0;

        padOneActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pad2CenterX = 0;
        pad2CenterY = 0;

        pad2ViewLeft = 0;
        pad2ViewTop = 0;
        pad2ViewRight = 0;
        pad2ViewBottom = 0;

        pad2OuterRadiusSq = 0;
        pad2InnerRadiusSq = 0;
        pad2OffsetX = 0;
        pad2OffsetY = 0;

        pad2Active = false;
        pad3OriginX = 0;
        pad3OriginY = 0;

        pad3CenterX = 0;
        pad3CenterY = 0;
        pad3ViewLeft = 0;
        pad3ViewTop = 0;

        pad3ViewRight = 0;
        pad3ViewBottom = 0;
        pad3OuterRadiusSq = 0;
        pad3InnerRadiusSq = 0;

        pad3OffsetX = 0;
        pad3OffsetY = 0;
        pad3Active = false;

// Collect all buttons and return
        int idx = 0;
        // 11 buttons followed by the 3 pad views, 14 rows; no d-pad arrows are listed.
        for (int i = 0; i < menuButtonIds.length; i++) {
            outButtonIds[idx][0] = menuButtonIds[i][0];
            outButtonIds[idx][1] = menuButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < rightAreaBgIds.length; i++) {
            outButtonIds[idx][0] = rightAreaBgIds[i][0];
            outButtonIds[idx][1] = rightAreaBgIds[i][1];
            idx++;
        }
        return idx;
    }

    public static int collectSubMenuIds(FragmentActivity context, FragmentActivity host,
                                        ViewGroup rv, View clv, String[][] outButtonIds) {
        gestureState = 0;

        contextActivity = context;
        hostActivity = host;
        rootView = rv;
        overlayView = clv;

        controlMode = 1;
        stickCenterX = 0;
        stickCenterY = 0;
        stickOuterRadiusSq = 0;
        stickInnerRadiusSq = 0;
        padCenterX = 0;
        padCenterY = 0;

        padViewCenterX = 0;
        padViewCenterY = 0;
        padViewLeft = 0;
        padViewTop = 0;
        padViewRight = 0;
        padViewBottom = 0;

        padOuterRadiusSq = 0;
        padInnerRadiusSq = 0;
        padOffsetX = 0;
        padOffsetY = 0;

        padOneActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pad2CenterX = 0;
        pad2CenterY = 0;

        pad2ViewLeft = 0;
        pad2ViewTop = 0;
        pad2ViewRight = 0;
        pad2ViewBottom = 0;

        pad2OuterRadiusSq = 0;
        pad2InnerRadiusSq = 0;
        pad2OffsetX = 0;
        pad2OffsetY = 0;

        pad2Active = false;
        pad3OriginX = 0;
        pad3OriginY = 0;

        pad3CenterX = 0;
        pad3CenterY = 0;
        pad3ViewLeft = 0;
        pad3ViewTop = 0;

        pad3ViewRight = 0;
        pad3ViewBottom = 0;
        pad3OuterRadiusSq = 0;
        pad3InnerRadiusSq = 0;

        pad3OffsetX = 0;
        pad3OffsetY = 0;
        pad3Active = false;

// Collect all buttons and return
        int idx = 0;
        // 11 buttons and 4 d-pad arrows, 15 rows.
        for (int i = 0; i < subMenuButtonIds.length; i++) {
            outButtonIds[idx][0] = subMenuButtonIds[i][0];
            outButtonIds[idx][1] = subMenuButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) {
            outButtonIds[idx][0] = dpadButtonIds[i][0];
            outButtonIds[idx][1] = dpadButtonIds[i][1];
            idx++;
        }
        return idx;
    }

    public static int collectSelectIds(FragmentActivity context, FragmentActivity host,
                                       ViewGroup rv, View clv, String[][] outButtonIds) {

        gestureState = 0;

        contextActivity = context;
        hostActivity = host;
        rootView = rv;
        overlayView = clv;

        controlMode = 0;

        stickCenterX = 0;
        stickCenterY = 0;
        stickOuterRadiusSq = 0;
        stickInnerRadiusSq = 0;
        padCenterX = 0;
        padCenterY = 0;

        padViewCenterX = 0;
        padViewCenterY = 0;
        padViewLeft = 0;
        padViewTop = 0;
        padViewRight = 0;
        padViewBottom = 0;

        padOuterRadiusSq = 0;
        padInnerRadiusSq = 0;
        padOffsetX = 0;
        padOffsetY = 0;

        padOneActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pad2CenterX = 0;
        pad2CenterY = 0;

        pad2ViewLeft = 0;
        pad2ViewTop = 0;
        pad2ViewRight = 0;
        pad2ViewBottom = 0;

        pad2OuterRadiusSq = 0;
        pad2InnerRadiusSq = 0;
        pad2OffsetX = 0;
        pad2OffsetY = 0;

        pad2Active = false;
        pad3OriginX = 0;
        pad3OriginY = 0;

        pad3CenterX = 0;
        pad3CenterY = 0;
        pad3ViewLeft = 0;
        pad3ViewTop = 0;

        pad3ViewRight = 0;
        pad3ViewBottom = 0;
        pad3OuterRadiusSq = 0;
        pad3InnerRadiusSq = 0;

        pad3OffsetX = 0;
        pad3OffsetY = 0;
        pad3Active = false;

        int idx = 0;
        // 8 buttons and 4 arrows, 12 rows.
        for (int i = 0; i < selectButtonIds.length; i++) {
            outButtonIds[idx][0] = selectButtonIds[i][0];
            outButtonIds[idx][1] = selectButtonIds[i][1];
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) {
            outButtonIds[idx][0] = dpadButtonIds[i][0];
            outButtonIds[idx][1] = dpadButtonIds[i][1];
            idx++;
        }
        return idx;
    }

    // ==================== Apply Layout ====================
    // A non-zero pad centre at the end keeps updateAnchors from measuring that pad.

    public static void applyStandardLayout(final int[] ids) {
        // Puts every pointer slot in its "holds nothing" state, -2 for the d-pad, -1 for buttons
        // and -3 for each pad, so no press from an earlier layout is released into this one.
        for (int i = 0; i < pointerButtons.length; i++) pointerButtons[i] = -2;
        for (int i = 0; i < pointerAreaHits.length; i++) pointerAreaHits[i] = -1;
        for (int i = 0; i < pointerPadOneValues.length; i++) {
            pointerPadOneValues[i][0] = -3;
            pointerPadOneValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            pointerPadTwoValues[i][0] = -3;
            pointerPadTwoValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadThreeValues.length; i++) {
            pointerPadThreeValues[i][0] = -3;
            pointerPadThreeValues[i][1] = -3;
        }

        // Each Bounds pairs a view id with the code at the same index; updateAnchors fills in the
        // screen rectangle later.
        buttonCount = standardButtonIds.length;
        int idx = 0;
        for (int i = 0; i < buttonCount; i++) {
            buttonAreas[i] = new Bounds(ids[idx], standardCodes[i]);
            idx++;
        }
        // The remaining ids are read in exactly the order collectStandardIds wrote their names;
        // any other order would point the arrows and overlays at the wrong views.
        for (int i = 0; i < dpadButtonIds.length; i++) dpadStates[i] = ids[idx++];
        for (int i = 0; i < rightAreaIds.length; i++) areaStates[i] = ids[idx++];
        for (int i = 0; i < leftAreaDirIds.length; i++) leftDirStates[i] = ids[idx++];
        for (int i = 0; i < rightAreaDirIds.length; i++) rightDirStates[i] = ids[idx++];

        // 0 asks updateAnchors to measure the stick, pad 2 and pad 1; pad3CenterY = 1 leaves pad 3
        // with its zeroed geometry.
        stickCenterY = 0;
        pad2CenterY = 0;
        pad3CenterY = 1;
        padViewCenterY = 0;
    }

    public static void applyCompactLayout(final int[] ids) {
        for (int i = 0; i < pointerButtons.length; i++) pointerButtons[i] = -2;
        for (int i = 0; i < pointerAreaHits.length; i++) pointerAreaHits[i] = -1;
        for (int i = 0; i < pointerPadOneValues.length; i++) {
            pointerPadOneValues[i][0] = -3;
            pointerPadOneValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            pointerPadTwoValues[i][0] = -3;
            pointerPadTwoValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadThreeValues.length; i++) {
            pointerPadThreeValues[i][0] = -3;
            pointerPadThreeValues[i][1] = -3;
        }

        // Binds the ten standardButtonIds views written by collectCompactIds to compactCodes.
        buttonCount = standardButtonIds.length;
        int idx = 0;
        for (int i = 0; i < buttonCount; i++) {
            buttonAreas[i] = new Bounds(ids[idx], compactCodes[i]);
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) dpadStates[i] = ids[idx++];
        for (int i = 0; i < rightAreaIds.length; i++) areaStates[i] = ids[idx++];
        for (int i = 0; i < leftAreaDirIds.length; i++) leftDirStates[i] = ids[idx++];  // left pad dirs

        // Only the stick and pad 1 are measured. Pad 2's view id sits in areaStates[0] but gets no
        // geometry.
        stickCenterY = 0;
        pad2CenterY = 1;
        pad3CenterY = 1;
        padViewCenterY = 0;
    }

    public static void applyBottomLayout(final int[] ids) {
        for (int i = 0; i < pointerButtons.length; i++) pointerButtons[i] = -2;
        for (int i = 0; i < pointerAreaHits.length; i++) pointerAreaHits[i] = -1;
        for (int i = 0; i < pointerPadOneValues.length; i++) {
            pointerPadOneValues[i][0] = -3;
            pointerPadOneValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            pointerPadTwoValues[i][0] = -3;
            pointerPadTwoValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadThreeValues.length; i++) {
            pointerPadThreeValues[i][0] = -3;
            pointerPadThreeValues[i][1] = -3;
        }

        // Four buttons, bound to bottomCodes.
        buttonCount = compactButtonIds.length;
        int idx = 0;
        for (int i = 0; i < buttonCount; i++) {
            buttonAreas[i] = new Bounds(ids[idx], bottomCodes[i]);
            idx++;
        }
        for (int i = 0; i < rightDummyAreaIds.length; i++) areaStates[i] = ids[idx++]; // right dummy pad
        for (int i = 0; i < leftAreaDirIds.length; i++) leftDirStates[i] = ids[idx++];  // left pad dirs

        // Only pad 1 is measured. With the stick unmeasured its outer radius stays 0, so
        // getSectorAngle returns -2 everywhere except the exact point (0, 1) left by this reset.
        stickCenterY = 1;
        pad2CenterY = 1;
        pad3CenterY = 1;
        padViewCenterY = 0;
    }

    public static void applyExtendedLayout(final int[] ids) {
        for (int i = 0; i < pointerButtons.length; i++) pointerButtons[i] = -2;
        for (int i = 0; i < pointerAreaHits.length; i++) pointerAreaHits[i] = -1;
        for (int i = 0; i < pointerPadOneValues.length; i++) {
            pointerPadOneValues[i][0] = -3;
            pointerPadOneValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            pointerPadTwoValues[i][0] = -3;
            pointerPadTwoValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadThreeValues.length; i++) {
            pointerPadThreeValues[i][0] = -3;
            pointerPadThreeValues[i][1] = -3;
        }

        buttonCount = extendedButtonIds.length;
        int idx = 0;
        for (int i = 0; i < buttonCount; i++) {
            buttonAreas[i] = new Bounds(ids[idx], extendedCodes[i]);
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) dpadStates[i] = ids[idx++];
        for (int i = 0; i < rightAreaIds.length; i++) areaStates[i] = ids[idx++];
        for (int i = 0; i < leftAreaDirIds.length; i++) leftDirStates[i] = ids[idx++];
        for (int i = 0; i < rightAreaDirIds.length; i++) rightDirStates[i] = ids[idx++];

        // Measures the same parts as the standard layout: the stick, pad 2 and pad 1.
        stickCenterY = 0;
        pad2CenterY = 0;
        pad3CenterY = 1;
        padViewCenterY = 0;
    }

    public static void applyMenuLayout(final int[] ids) {
        for (int i = 0; i < pointerButtons.length; i++) pointerButtons[i] = -2;
        for (int i = 0; i < pointerAreaHits.length; i++) pointerAreaHits[i] = -1;
        for (int i = 0; i < pointerPadOneValues.length; i++) {
            pointerPadOneValues[i][0] = -3;
            pointerPadOneValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            pointerPadTwoValues[i][0] = -3;
            pointerPadTwoValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadThreeValues.length; i++) {
            pointerPadThreeValues[i][0] = -3;
            pointerPadThreeValues[i][1] = -3;
        }

        buttonCount = menuButtonIds.length;
        int idx = 0;
        for (int i = 0; i < buttonCount; i++) {
            buttonAreas[i] = new Bounds(ids[idx], menuCodes[i]);
            idx++;
        }
        // Fills all three areaStates slots, giving pad 3 a view.
        for (int i = 0; i < rightAreaBgIds.length; i++) areaStates[i] = ids[idx++];
        // Pads 2, 3 and 1 are measured and the stick is not. With controlMode 1 from
        // collectMenuIds, a press on any of the three pads anchors that pad at the touch point.
        stickCenterY = 1;
        pad2CenterY = 0;
        pad3CenterY = 0;
        padViewCenterY = 0;
    }

    public static void applySubMenuLayout(final int[] ids) {
        for (int i = 0; i < pointerButtons.length; i++) pointerButtons[i] = -2;
        for (int i = 0; i < pointerAreaHits.length; i++) pointerAreaHits[i] = -1;
        for (int i = 0; i < pointerPadOneValues.length; i++) {
            pointerPadOneValues[i][0] = -3;
            pointerPadOneValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            pointerPadTwoValues[i][0] = -3;
            pointerPadTwoValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadThreeValues.length; i++) {
            pointerPadThreeValues[i][0] = -3;
            pointerPadThreeValues[i][1] = -3;
        }

        buttonCount = subMenuButtonIds.length;
        int idx = 0;
        for (int i = 0; i < buttonCount; i++) {
            buttonAreas[i] = new Bounds(ids[idx], subMenuCodes[i]);
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) dpadStates[i] = ids[idx++];

        // The stick is measured and every pad is skipped (padViewCenterY = 1 skips pad 1), so
        // touches go to the d-pad, the buttons or the MSG_TOUCH fallback.
        stickCenterY = 0;
        pad2CenterY = 1;
        pad3CenterY = 1;
        padViewCenterY = 1;
    }

    public static void applySelectLayout(final int[] ids) {
        for (int i = 0; i < pointerButtons.length; i++) pointerButtons[i] = -2;
        for (int i = 0; i < pointerAreaHits.length; i++) pointerAreaHits[i] = -1;
        for (int i = 0; i < pointerPadOneValues.length; i++) {
            pointerPadOneValues[i][0] = -3;
            pointerPadOneValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            pointerPadTwoValues[i][0] = -3;
            pointerPadTwoValues[i][1] = -3;
        }
        for (int i = 0; i < pointerPadThreeValues.length; i++) {
            pointerPadThreeValues[i][0] = -3;
            pointerPadThreeValues[i][1] = -3;
        }

        buttonCount = selectButtonIds.length;
        int idx = 0;
        for (int i = 0; i < buttonCount; i++) {
            buttonAreas[i] = new Bounds(ids[idx], selectCodes[i]);
            idx++;
        }
        for (int i = 0; i < dpadButtonIds.length; i++) dpadStates[i] = ids[idx++];

        // Same measuring choice as the sub-menu: stick only, no pads.
        stickCenterY = 0;
        pad2CenterY = 1;
        pad3CenterY = 1;
        padViewCenterY = 1;
    }

    // ==================== Update Anchors ====================

    public static void updateAnchors(ImageView baseView, int clampTop) {
        clampTopY = clampTop;

        int[] anchor = new int[2];

        // A null base view leaves the stick geometry as the collect and apply calls set it.
        if (baseView != null) {
            baseView.getLocationOnScreen(anchor);
            // The centre Y doubles as the "not yet measured" flag. A second updateAnchors call
            // therefore does not move an already measured stick or pad, while buttons are
            // re-measured on every call.
            if (stickCenterY == 0) {
                stickCenterX = anchor[0] + baseView.getWidth() / 2;
                stickCenterY = anchor[1] + baseView.getHeight() / 2;
                // The radius comes from the height alone, so the stick's active area is a circle
                // as tall as the view.
                int radius = baseView.getHeight() / 2;
                stickOuterRadiusSq = radius * radius;
                stickInnerRadiusSq = stickOuterRadiusSq / 32;
            }
        }

        // Views must already be laid out: a view that has not been through layout reports width
        // and height 0, which gives a zero-size hit rectangle.
        for (int i = 0; i < buttonCount; i++) {
            Bounds ba = buttonAreas[i];
            // The cast needs each bound view to be an ImageView. A view that is not found leaves
            // that Bounds' rectangle unchanged.
            ImageView v = (ImageView) rootView.findViewById(ba.viewId);
            if (v != null) {
                v.getLocationOnScreen(anchor);
                ba.left = anchor[0];
                ba.top = anchor[1];
                // Example: with clampTop 50, a button whose top is at 40 gets top 0, so its hit
                // area reaches up to y = 0; a button at 60 keeps 60.
                ba.top = ba.top <= clampTopY ? 0 : ba.top;
                ba.right = ba.left + v.getWidth();
                ba.bottom = anchor[1] + v.getHeight();
            }

        }

        ImageView anchorPad2 = (ImageView) rootView.findViewById(areaStates[0]);
        // Pad 2 is measured only when its view exists and pad2CenterY is still 0.
        if (anchorPad2 != null && pad2CenterY == 0) {
            anchorPad2.getLocationOnScreen(anchor);

            pad2ViewLeft = anchor[0];
            pad2ViewTop = anchor[1];
            pad2CenterX = anchor[0] + anchorPad2.getWidth() / 2;
            pad2CenterY = anchor[1] + anchorPad2.getHeight() / 2;
            // The origin starts at the centre; getPadZone and move handling measure pad 2 from
            // here.
            lastTouchX = pad2CenterX;
            lastTouchY = pad2CenterY;
            pad2ViewRight = anchor[0] + anchorPad2.getWidth();
            pad2ViewBottom = anchor[1] + anchorPad2.getHeight();

            // Example: a 200-wide view at left 100 gives centre 200, offset (200 - 100) / 2 = 50
            // and a scaling divisor of 200 - 100 - 50 = 50, so 25 pixels right of the origin
            // scales to 25 * 65535 / 50 = 32767.
            pad2OffsetX = (pad2CenterX - pad2ViewLeft) / 2;
            pad2OffsetY = (pad2CenterY - pad2ViewTop) / 2;

            int radius = anchorPad2.getHeight() / 2;
            pad2OuterRadiusSq = radius * radius;
            // The dead-zone radius is the outer radius divided by √32, about 0.18 of it.
            pad2InnerRadiusSq = pad2OuterRadiusSq / 32;
        }

        ImageView anchorPad3 = (ImageView) rootView.findViewById(areaStates[2]);
        // Pad 3 follows the same steps, with pad3OriginX/Y as its movable origin.
        if (anchorPad3 != null && pad3CenterY == 0) {
            anchorPad3.getLocationOnScreen(anchor);

            pad3ViewLeft = anchor[0];
            pad3ViewTop = anchor[1];
            pad3CenterX = anchor[0] + anchorPad3.getWidth() / 2;
            pad3CenterY = anchor[1] + anchorPad3.getHeight() / 2;
            pad3OriginX = pad3CenterX;
            pad3OriginY = pad3CenterY;

            pad3ViewRight = anchor[0] + anchorPad3.getWidth();
            pad3ViewBottom = anchor[1] + anchorPad3.getHeight();

            pad3OffsetX = (pad3CenterX - pad3ViewLeft) / 2;
            pad3OffsetY = (pad3CenterY - pad3ViewTop) / 2;

            int radius = anchorPad3.getHeight() / 2;
            pad3OuterRadiusSq = radius * radius;
            pad3InnerRadiusSq = pad3OuterRadiusSq / 32;
        }

        ImageView anchorPad1 = (ImageView) rootView.findViewById(areaStates[1]);

        // Pad 1 is measured last; padCenterX/Y, its movable origin, starts at the view centre.
        if (anchorPad1 != null && padViewCenterY == 0) {
            anchorPad1.getLocationOnScreen(anchor);

            padViewLeft = anchor[0];
            padViewTop = anchor[1];
            padViewCenterX = anchor[0] + anchorPad1.getWidth() / 2;
            padViewCenterY = anchor[1] + anchorPad1.getHeight() / 2;
            padCenterX = padViewCenterX;
            padCenterY = padViewCenterY;

            padViewRight = anchor[0] + anchorPad1.getWidth();
            padViewBottom = anchor[1] + anchorPad1.getHeight();

            padOffsetX = (padViewCenterX - padViewLeft) / 2;
            padOffsetY = (padViewCenterY - padViewTop) / 2;

            int radius = anchorPad1.getHeight() / 2;
            padOuterRadiusSq = radius * radius;
            padInnerRadiusSq = padOuterRadiusSq / 32;
        }
    }

    // ==================== Fade Control ====================

    public static void sendTapPulse() {

        // Stops and discards any fade timer; this method does not start it again.
        stopFadeTimer();
// Press and immediately release to simulate a tap
        if (messageHandler != null) {
            // Button down
            Bundle data1 = new Bundle();
            // Code 19 is sent as a press and, after a pause, as a release. If no handler has been
            // stored yet by an earlier handleTouchEvent call, nothing is sent.
            int[] send1 = {19, 1};
            data1.putIntArray("sendValue", send1);

            Message msg1 = messageHandler.obtainMessage(MSG_BUTTON);
            msg1.setData(data1);
            messageHandler.sendMessage(msg1);

        try{
            // Blocks the calling thread for 100 ms between the two messages. An interrupt ends the
            // pause early and is swallowed, leaving the thread's interrupt flag cleared.
            Thread.sleep( 100 );
        }catch( InterruptedException e ){
            //empty catch block
        }

            // Button up
            Bundle data2 = new Bundle();
            int[] send2 = {19, 0};
            data2.putIntArray("sendValue", send2);

            Message msg2 = messageHandler.obtainMessage(MSG_BUTTON);
            msg2.setData(data2);
            messageHandler.sendMessage(msg2);

        }
    }

    public static void updateFadeConfig(boolean fadeEnabled, boolean vibrEnabled) {

        // vibrateEnabled is updated either way. A false fadeEnabled leaves any existing timer as
        // it is, and a true one still depends on the preference read in startFadeTimer.
        vibrateEnabled = vibrEnabled;

        if (fadeEnabled) startFadeTimer();
    }

    // Starts the idle fade timer only if fading is enabled in the preferences.
    private static void startFadeTimer() {

        // Needs hostActivity, set by a collect method. The preference defaults to false, so the
        // timer stays off unless that setting has been stored as true.
        fadeOutEnabled = PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext())
                .getBoolean("streaming_gamepad_fadeout_checkbox_key", false);

        if (fadeOutEnabled) {
            // A fresh IdleTimer is built and started on every call that finds fading enabled.
            fadeTimer = new IdleTimer();
            fadeTimer.start();
        } else {
            stopFadeTimer(); // ensures no timer continues if disabled
        }
    }

    private static void stopFadeTimer() {
        if (fadeTimer != null) {
            // An idle timer gets resetTimer before stopTimer, in that order.
            if (fadeTimer.isIdle()) {
                fadeTimer.resetTimer();
            }
            fadeTimer.stopTimer();
            fadeTimer = null; // a new timer is created on next start
        }
    }

    public static void stopIdleFade() {
        stopFadeTimer();
    }

    // Tap to wake — brings gamepad back from idle fade without triggering input
    public static void markTouchActivity() {
        // Acts only while the timer reports idle; otherwise neither the timer nor lastTouchTime
        // changes.
        if (fadeTimer != null && fadeTimer.isIdle()) {
            fadeTimer.resetTimer();
            lastTouchTime = System.currentTimeMillis();
        }
    }

    // ==================== Main Touch Processing ====================
    public static boolean handleTouchEvent(Handler handler, MotionEvent event, boolean handleGamepad) {

        // Stored first, because every helper below posts through this field.
        messageHandler = handler;

        // Gamepad faded out: the touch only wakes it up
        if (fadeTimer != null && fadeTimer.isIdle()) {
            // Only the event in hand is consumed. Once the timer is reset, later events of the
            // same gesture take the normal paths with nothing recorded for the pointer.
            fadeTimer.resetTimer();
            lastTouchTime = System.currentTimeMillis();
            return true;                  // Consume the event without triggering any pad actions
        }

        // process pointers
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // For the first finger, besides the press, the fade timer is stopped and the gesture
            // is marked so that ACTION_UP can restart the timer.
            case MotionEvent.ACTION_DOWN: {
                int pointerId = event.getPointerId(0);
                int x = (int) event.getX();
                int y = (int) event.getY();
                onPointerDown(x, y, pointerId, handleGamepad);

                stopFadeTimer();
                gestureState = 1;

                break;
            }

            // Extra fingers are pressed like the first but leave the fade timer and the gesture
            // flag alone.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int actionIndex = event.getActionIndex();
                int pointerId = event.getPointerId(actionIndex);
                int x = (int) event.getX(actionIndex);
                int y = (int) event.getY(actionIndex);
                onPointerDown(x, y, pointerId, handleGamepad);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A move event carries every active pointer, so each one is re-evaluated.
                for (int idx = 0; idx < event.getPointerCount(); idx++) {
                    int pointerId = event.getPointerId(idx);
                    int x = (int) event.getX(idx);
                    int y = (int) event.getY(idx);

                    lastTouchTime = System.currentTimeMillis();

                    // Pointer ids of 12 or more index no slot. They are skipped entirely and not
                    // even forwarded as touch moves.
                    if (pointerId >= MAX_POINTERS) continue;

                    // Without gamepad handling, every pointer falls straight through to the
                    // MSG_TOUCH_MOVE forwarding at the end of the loop.
                    if (handleGamepad) {

                        // --- D-pad processing
                        if (pointerButtons[pointerId] >= -1) {
                            // A pointer that went down on the d-pad stays bound to it for the
                            // whole gesture, even when it slides off the stick.
                            int sectorAngle = getSectorAngle(x, y);

                            // The dead zone (-1) and outside (-2) both release: all arrows are
                            // reset and {-1, 0} is sent. The slot becomes -1, which keeps the
                            // pointer bound, so a later direction presses again.
                            if (sectorAngle < 0) {
                                setDirectionEnabled(sectorAngle, true);

                                Bundle bundle = new Bundle();
                                int[] leftDir = {-1, 0};
                                bundle.putIntArray("sendValue", leftDir);
                                Message msg = messageHandler.obtainMessage(MSG_DPAD);
                                msg.setData(bundle);
                                messageHandler.sendMessage(msg);

                                pointerButtons[pointerId] = -1;
                                continue;
                            }

                            // Entered a new direction
                            if (sectorAngle != pointerButtons[pointerId]) {
                                // A new sector redraws the arrows and sends {angle, 1}; staying in
                                // the same sector sends nothing.
                                setDirectionEnabled(sectorAngle, false);

                                Bundle bundled = new Bundle();
                                int[] leftDir = {sectorAngle, 1};
                                bundled.putIntArray("sendValue", leftDir);
                                Message msg = messageHandler.obtainMessage(MSG_DPAD);
                                msg.setData(bundled);
                                messageHandler.sendMessage(msg);

                                pointerButtons[pointerId] = sectorAngle;
                            }
                            continue;
                        }

                        // Clamping applies only to a pad this pointer holds and that has already
                        // sent a value. Keeping the point inside the pad's view means getPadZone
                        // keeps returning that pad and the value saturates at the edge. Example:
                        // with padViewRight 300, a finger at x = 340 is treated as x = 300.
                        if (padOneActive && pointerPadOneValues[pointerId][0] != -3) {
                            // Keep the pointer inside the pad's view
                            if (padViewLeft > x) x = padViewLeft;
                            if (padViewTop > y) y = padViewTop;
                            if (padViewRight < x) x = padViewRight;
                            if (padViewBottom < y) y = padViewBottom;
                        }
                        if (pad2Active && pointerPadTwoValues[pointerId][0] != -3) {
                            if (pad2ViewLeft > x) x = pad2ViewLeft;
                            if (pad2ViewTop > y) y = pad2ViewTop;
                            if (pad2ViewRight < x) x = pad2ViewRight;
                            if (pad2ViewBottom < y) y = pad2ViewBottom;
                        }
                        if (pad3Active && pointerPadThreeValues[pointerId][0] != -3) {
                            if (pad3ViewLeft > x) x = pad3ViewLeft;
                            if (pad3ViewTop > y) y = pad3ViewTop;
                            if (pad3ViewRight < x) x = pad3ViewRight;
                            if (pad3ViewBottom < y) y = pad3ViewBottom;
                        }

                        int analogState = getPadZone(x, y);

                        String someStuff = "handleOnScreenGamepadUp analogValue = " + Integer.toString(analogState);

                        // Pad handling runs when the point is in some pad and the pointer either
                        // holds no button or already holds a pad.
                        if ((analogState >= -2) && (pointerAreaHits[pointerId] < 0
                                || pointerPadOneValues[pointerId][0] != -3
                                || pointerPadTwoValues[pointerId][0] != -3
                                || pointerPadThreeValues[pointerId][0] != -3)) {
                            // Mode 0 redraws the direction overlays; mode 1 leaves them as they
                            // are.
                            if (controlMode == 0) setAreaEnabled(analogState, false);
                            // Inside a dead zone no value is sent, so the last sent value stands
                            // until the finger leaves the dead zone or lifts.
                            if (analogState < 0) continue;

                            // Only the pad flags are kept. Several can be set when views overlap,
                            // and each flagged pad is processed below.
                            int analogState1 = analogState & 0xFF00;
                            if ((analogState1 & 512) != 0) {
                                // Pad 2's value is measured from lastTouchX/Y, which is its centre
                                // in mode 0 or the press point in mode 1, and scaled by the
                                // divisor derived in updateAnchors.
                                int valueX = x - lastTouchX;
                                int valueY = y - lastTouchY;

                                // Normalize to stick range
                                valueX = valueX * 65535 / (pad2CenterX - pad2ViewLeft - pad2OffsetX);
                                valueY = valueY * 65535 / (pad2CenterY - pad2ViewTop - pad2OffsetY);

                                // Only changed values are sent and stored, and storing them marks
                                // the pointer as holding pad 2 for its lift. After a mode 1 press,
                                // which records nothing, the first move records the slot here.
                                if (valueX != pointerPadTwoValues[pointerId][0] || valueY != pointerPadTwoValues[pointerId][1]) {

                                    Bundle bundle = new Bundle();
                                    int[] panValues = {valueX, valueY};
                                    bundle.putIntArray("sendValue", panValues);
                                    Message msg = messageHandler.obtainMessage(MSG_PAN);
                                    msg.setData(bundle);
                                    messageHandler.sendMessage(msg);

                                    int index = 0;
                                    pointerPadTwoValues[pointerId][index++] = valueX;
                                    pointerPadTwoValues[pointerId][index] = valueY;

                                    pad2Active = true;
                                }
                            }

                            // Pad 3 is handled the same way, measured from pad3OriginX/Y, and also
                            // reports through MSG_PAN.
                            if ((analogState1 & 0x800) != 0) {
                                int valueX = x - pad3OriginX;
                                int valueY = y - pad3OriginY;

                                // Normalize to stick range
                                valueX = valueX * 65535 / (pad3CenterX - pad3ViewLeft - pad3OffsetX);
                                valueY = valueY * 65535 / (pad3CenterY - pad3ViewTop - pad3OffsetY);

                                if (valueX != pointerPadThreeValues[pointerId][0] || valueY != pointerPadThreeValues[pointerId][1]) {

                                    Bundle bundled = new Bundle();
                                    int[] panValues = {valueX, valueY};
                                    bundled.putIntArray("sendValue", panValues);
                                    Message msgs = messageHandler.obtainMessage(MSG_PAN);
                                    msgs.setData(bundled);
                                    messageHandler.sendMessage(msgs);

                                    int index = 0;
                                    pointerPadThreeValues[pointerId][index++] = valueX;
                                    pointerPadThreeValues[pointerId][index] = valueY;
                                    pad3Active = true;
                                }
                            }
                            // Pad 1 reports through MSG_PAD, measured from padCenterX/Y.
                            if ((analogState1 & 256) != 0) {
                                int valueX = x - padCenterX;
                                int valueY = y - padCenterY;

                                // Normalize to stick range
                                valueX = valueX * 65535 / (padViewCenterX - padViewLeft - padOffsetX);
                                valueY = valueY * 65535 / (padViewCenterY - padViewTop - padOffsetY);

                                if (valueX != pointerPadOneValues[pointerId][0] || valueY != pointerPadOneValues[pointerId][1]) {
                                    Bundle bundle = new Bundle();
                                    int[] leftDir = {valueX, valueY};
                                    String valueText = "X value = " + Integer.toString(valueX) + "Y value = " + Integer.toString(valueY);
                                    bundle.putIntArray("sendValue", leftDir);
                                    Message msg = messageHandler.obtainMessage(MSG_PAD);
                                    msg.setData(bundle);
                                    messageHandler.sendMessage(msg);

                                    int index = 0;
                                    pointerPadOneValues[pointerId][index++] = valueX;
                                    pointerPadOneValues[pointerId][index] = valueY;

                                    padOneActive = true;
                                }
                            }
                            // A pointer handled as a pad never reaches the button check or the
                            // touch-move forwarding below.
                            continue;
                        }

                        // A button pointer follows the finger: leaving a button releases it, and
                        // landing on another presses that one with its own message and vibration.
                        // This is reached when no pad view contains the point or the pointer holds
                        // a button and no pad; otherwise the pad branch above continues first.
                        if (pointerAreaHits[pointerId] >= 0) { // Is the pressed button still under the pointer?
                            int hitPos = findHitArea(x, y);
                            if (hitPos != pointerAreaHits[pointerId]) {
                                // Release, then press the button now under the pointer
                                onPointerUp(x, y, pointerId, handleGamepad);
                                // hitPos -1 means the finger has left every button: the old one is
                                // released and nothing new is pressed, and later moves of this
                                // pointer outside the pads are forwarded as touch moves.
                                if (hitPos >= 0) onPointerDown(x, y, pointerId, handleGamepad);
                            }
                            continue;
                        }
                    }

                    // Reached by pointers the gamepad does not hold; they are passed on as {x, y}.
                    Bundle bundle = new Bundle();
                    int[] leftButton = {x, y};
                    bundle.putIntArray("sendValue", leftButton);
                    Message msg = messageHandler.obtainMessage(MSG_TOUCH_MOVE);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                }
                break;
            }

            // A lifted extra finger is released without touching the fade timer.
            case MotionEvent.ACTION_POINTER_UP: {
                int actionIndex = event.getActionIndex();
                int pointerId = event.getPointerId(actionIndex);
                int x = (int) event.getX(actionIndex);
                int y = (int) event.getY(actionIndex);
                onPointerUp(x, y, pointerId, handleGamepad);
                break;
            }

            // ACTION_UP comes with the last finger, reported at index 0.
            case MotionEvent.ACTION_UP: {
                int pointerId = event.getPointerId(0);
                int x = (int) event.getX();
                int y = (int) event.getY();
                onPointerUp(x, y, pointerId, handleGamepad);

                // Restart the idle fade timer once the gesture ends
                if (handleGamepad) {
                    // Restarts the fade timer once per gesture, and only when gamepad handling is
                    // on; gestureState guards against a second start.
                    if (gestureState != 0) {
                        gestureState = 0;
                        startFadeTimer();
                    }
                }
                break;
            }

            // No MSG_TOUCH is sent for a cancel and gestureState stays set, so the fade timer
            // restarts on a later ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                // Held pointers are released.
                releaseAllPointers();
                break;

            default:
                break;
        }
        // Returns true only for the wake-up touch above; every other event returns false.
        return false;
    } // END TOUCH PROCESSING

    /**
     * Handle pointer-down in priority order:
     * 1. D-pad
     * 2. Analog pads
     * 3. Buttons
     * 4. Pass the touch on if the gamepad did not claim it
     */

    private static void onPointerDown(int x, int y, int pointerId, boolean handleGamepad) {

        // Every press refreshes the activity time, even one whose pointer id is out of range.
        lastTouchTime = System.currentTimeMillis();

        // Ids of 12 or more send nothing, not even MSG_TOUCH.
        if (pointerId >= MAX_POINTERS) return;

        if (handleGamepad) {
            // D-pad
            int angle = getSectorAngle(x, y);
            // The d-pad takes priority over pads and buttons. Its dead zone counts too: that press
            // sends {-1, 1} and binds the pointer with slot -1.
            if (angle >= -1) {

                setDirectionEnabled(angle, false);

                Bundle bundle = new Bundle();
                int[] leftDir = {angle, 1};
                bundle.putIntArray("sendValue", leftDir);
                Message msg = messageHandler.obtainMessage(MSG_DPAD);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);

                // Storing the angle binds the pointer to the d-pad for its moves and its lift.
                pointerButtons[pointerId] = angle;

                vibrate();
                return;
            }

            int padZone = getPadZone(x, y);
            // Any point inside a pad view is consumed here, dead zones included, and never reaches
            // the buttons or MSG_TOUCH.
            if (padZone >= -2) {
                if (controlMode == 0) {
                    setAreaEnabled(padZone, false);
                }

                // Dead-zone presses other than the mode 1 case below record nothing; move handling
                // picks the pointer up once it leaves the dead zone.
                if (padZone < 0) {
                    // In control mode 1, pad 1's dead zone presses code 7 without anchoring; the
                    // slot records the pointer as holding pad 1, so its lift sends the release.
                    if (controlMode == 1 && padZone == -2) {
                        Bundle bundle = new Bundle();
                        int[] menuButton = {7, 1};
                        bundle.putIntArray("sendValue", menuButton);
                        Message msg = messageHandler.obtainMessage(MSG_BUTTON);
                        msg.setData(bundle);
                        messageHandler.sendMessage(msg);
                        pointerPadOneValues[pointerId][0] = 0;
                        pointerPadOneValues[pointerId][1] = 0;
                    }
                    return;
                }

                // Keeps only the pad flags, dropping the direction index.
                int act = padZone & 0xFF00;
                if ((act & 512) != 0) {
                    // In mode 1 the press only moves pad 2's origin to the touch point; the first
                    // move then sends values relative to it.
                    if (controlMode == 1) {
                        lastTouchX = x;
                        lastTouchY = y;
                        return;
                    }
                    // Mode 0 sends a value at once, measured from the view centre. Example: with
                    // divisor 50, a press 10 pixels left of and 25 below the centre sends {-13107,
                    // 32767}.
                    int valueX = x - pad2CenterX;
                    int valueY = y - pad2CenterY;

                    // Normalize to stick range
                    valueX = valueX * 65535 / (pad2CenterX - pad2ViewLeft - pad2OffsetX);
                    valueY = valueY * 65535 / (pad2CenterY - pad2ViewTop - pad2OffsetY);

                    Bundle bundle = new Bundle();
                    int[] panValues = {valueX, valueY};
                    bundle.putIntArray("sendValue", panValues);
                    Message msg = messageHandler.obtainMessage(MSG_PAN);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);

                    // Marks the pad as sending, which enables clamping, and stores the value so
                    // the lift knows this pointer holds pad 2.
                    pad2Active = true;

                    int index = 0;
                    pointerPadTwoValues[pointerId][index++] = valueX;
                    pointerPadTwoValues[pointerId][index] = valueY;
                }
                if ((act & 0x0800) != 0) {
                    // In mode 1, pad 3 likewise only moves its origin.
                    if (controlMode == 1) {
                        pad3OriginX = x;
                        pad3OriginY = y;
                        return;
                    }
                    int valueX = x - pad3CenterX;
                    int valueY = y - pad3CenterY;

                    // Normalize to stick range
                    valueX = valueX * 65535 / (pad3CenterX - pad3ViewLeft - pad3OffsetX);
                    valueY = valueY * 65535 / (pad3CenterY - pad3ViewTop - pad3OffsetY);

                    Bundle bundle = new Bundle();
                    int[] panValues = {valueX, valueY};
                    bundle.putIntArray("sendValue", panValues);
                    Message msg = messageHandler.obtainMessage(MSG_PAN);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);

                    pad3Active = true;

                    int index = 0;
                    pointerPadThreeValues[pointerId][index++] = valueX;
                    pointerPadThreeValues[pointerId][index] = valueY;
                }

                if ((act & 0x0100) != 0) {
                    if (controlMode == 1) {
                        // Anchor the pad at the touch point and press button 7
                        padCenterX = x;
                        padCenterY = y;
                        // The {0, 0} slot marks the pointer as holding pad 1, so its lift sends
                        // the matching {7, 0} and a centred MSG_PAD.
                        pointerPadOneValues[pointerId][0] = 0;
                        pointerPadOneValues[pointerId][1] = 0;

                        Bundle bundled = new Bundle();
                        int[] menuButton = {7, 1};
                        bundled.putIntArray("sendValue", menuButton);
                        Message msga = messageHandler.obtainMessage(MSG_BUTTON);
                        msga.setData(bundled);
                        messageHandler.sendMessage(msga);
                        return;
                    }

                    // Mode 0 measures from the fixed view centre rather than a touch anchor.
                    int valueX = x - padViewCenterX;
                    int valueY = y - padViewCenterY;

                    // Normalize to stick range
                    valueX = valueX * 65535 / (padViewCenterX - padViewLeft - padOffsetX);
                    valueY = valueY * 65535 / (padViewCenterY - padViewTop - padOffsetY);

                    Bundle bundle = new Bundle();
                    int[] leftDir = {valueX, valueY};
                    bundle.putIntArray("sendValue", leftDir);
                    Message msg = messageHandler.obtainMessage(MSG_PAD);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);

                    padOneActive = true;

                    int index = 0;
                    pointerPadOneValues[pointerId][index++] = valueX;
                    pointerPadOneValues[pointerId][index] = valueY;
                }
                return;
            }

            // Buttons
            int hitPos = findHitArea(x, y);
            // findHitArea returns the first matching rectangle in binding order, so overlapping
            // buttons resolve to the earlier one.
            if (hitPos >= 0) {

                // Disabling the view shows the pressed state.
                setButtonEnabled(hitPos, false);

                Bundle bundle = new Bundle();
                int[] button = {buttonAreas[hitPos].code, 1};
                bundle.putIntArray("sendValue", button);

                // Integer.MAX_VALUE opens the extras menu and releases everything held
                if (button[0] == Integer.MAX_VALUE) {

                    Message msg = messageHandler.obtainMessage(MSG_EXTRAS_MENU);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);

                    // Runs before this pointer's slot is recorded below, so the menu button itself
                    // stays held by this pointer and is released by its own lift, which sends
                    // nothing for Integer.MAX_VALUE.
                    releaseAllPointers();
                } else {

                    Message msg = messageHandler.obtainMessage(MSG_BUTTON);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                }

                pointerAreaHits[pointerId] = hitPos;
                // Only d-pad and button presses vibrate; pad presses do not.
                vibrate();

                return;
            }

        }

        // Not claimed by the gamepad: pass it on as a touch

        Bundle bundle = new Bundle();
        // Unclaimed presses, including all presses when gamepad handling is off, are passed on as
        // {x, y, 1}.
        int[] leftpush = {x, y, 1};
        bundle.putIntArray("sendValue", leftpush);
        Message msg = messageHandler.obtainMessage(MSG_TOUCH);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * Handle pointer-up in priority order:
     * 1. Pads this pointer is holding
     * 2. Pad under the pointer
     * 3. D-pad
     * 4. Buttons
     * 5. Pass the touch on if the gamepad did not claim it
     */

    private static void onPointerUp(int x, int y, int pointerId, boolean handleGamepad) {

        lastTouchTime = System.currentTimeMillis();

        // Ids of 12 or more send nothing.
        if (pointerId >= MAX_POINTERS) return;

        if (handleGamepad) {

            // A held pad is released before anything under the finger is considered. The checks
            // run pad 1, then pad 2, then pad 3, and only the first held pad is released.
            if (pointerPadOneValues[pointerId][0] != -3) {
                if (controlMode == 0) {
                    setAreaEnabled(256, true);
                }

                // Sends {7, 0} in either mode, then, after a 100 ms pause, a centred {0, 0}
                // MSG_PAD.
                Bundle bundle = new Bundle();
                int[] buttonUp = {7, 0};
                bundle.putIntArray("sendValue", buttonUp);
                Message msg = messageHandler.obtainMessage(MSG_BUTTON);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);

                try{
                    Thread.sleep( 100 );
                }catch( InterruptedException e ){
                    //empty catch block
                }

                Bundle bundle2 = new Bundle();
                int[] padStop = {0, 0};
                bundle2.putIntArray("sendValue", padStop);
                Message msg2 = messageHandler.obtainMessage(MSG_PAD);
                msg2.setData(bundle2);
                messageHandler.sendMessage(msg2);

                // Clearing the slot to -3 ends the hold, so later events for this id are no longer
                // clamped or scaled for pad 1.
                padOneActive = false;
                pointerPadOneValues[pointerId][0] = -3;
                pointerPadOneValues[pointerId][1] = -3;

                return;
            } else if (pointerPadTwoValues[pointerId][0] != -3) {

                // In mode 0 pad 2's release redraws its direction overlays; in both modes it sends
                // a centred {0, 0} MSG_PAN.
                if (controlMode == 0) {
                    setAreaEnabled(512, true);
                }

                Bundle bundle3 = new Bundle();
                int[] panStop = {0, 0};
                bundle3.putIntArray("sendValue", panStop);
                Message msg3 = messageHandler.obtainMessage(MSG_PAN);
                msg3.setData(bundle3);
                messageHandler.sendMessage(msg3);

                pad2Active = false;
                pointerPadTwoValues[pointerId][0] = -3;
                pointerPadTwoValues[pointerId][1] = -3;

                return;
            } else if (pointerPadThreeValues[pointerId][0] != -3) {

                // Pad 3 has no overlays of its own; this resets the 0x200 set, the one pad 2 uses.
                if (controlMode == 0) {
                    setAreaEnabled(512, true);
                }

                Bundle bundle2 = new Bundle();
                int[] panStop = {0, 0};
                bundle2.putIntArray("sendValue", panStop);
                Message msg2 = messageHandler.obtainMessage(MSG_PAN);
                msg2.setData(bundle2);
                messageHandler.sendMessage(msg2);

                pad3Active = false;
                pointerPadThreeValues[pointerId][0] = -3;
                pointerPadThreeValues[pointerId][1] = -3;

                return;
            }

            // Pad / stick release

            int padZone = getPadZone(x, y);
            // A pointer that holds no button and is lifted inside any pad view ends here, before
            // the d-pad and button checks below, even if it never held that pad.
            if ((padZone >= -2) && pointerAreaHits[pointerId] < 0) {

                // Resets the overlays of the pads flagged in the zone; a negative dead-zone value
                // resets both sets, as setAreaEnabled explains.
                if (controlMode == 0) {
                    setAreaEnabled(padZone, true);
                }

                // Lifting in a dead zone while holding no pad sends nothing and does not fall
                // through to MSG_TOUCH.
                if (padZone < 0) return;

                // A pointer gets here holding no pad, as after a mode 1 press on pad 2 or 3 with
                // no move. The stop goes out for the pad the lift lands in, checked in the order
                // pad 2, pad 3, pad 1.
                int act = padZone & 0xFF00;
                if ((act & 512) != 0) {

                    Bundle bundle2 = new Bundle();
                    int[] panStop = {0, 0};
                    bundle2.putIntArray("sendValue", panStop);
                    Message msg2 = messageHandler.obtainMessage(MSG_PAN);
                    msg2.setData(bundle2);
                    messageHandler.sendMessage(msg2);

                    pad2Active = false;
                    pointerPadTwoValues[pointerId][0] = -3;
                    pointerPadTwoValues[pointerId][1] = -3;

                    return;

                } else if ((act & 0x0800) != 0) {
                    Bundle bundle3 = new Bundle();
                    int[] panStop = {0, 0};
                    bundle3.putIntArray("sendValue", panStop);
                    Message msg3 = messageHandler.obtainMessage(MSG_PAN);
                    msg3.setData(bundle3);
                    messageHandler.sendMessage(msg3);

                    pad3Active = false;
                    pointerPadThreeValues[pointerId][0] = -3;
                    pointerPadThreeValues[pointerId][1] = -3;

                    return;

                } else if ((act & 0x0100) != 0) {

                    Bundle bundled = new Bundle();
                    int[] menuButton = {7, 0};
                    bundled.putIntArray("sendValue", menuButton);
                    Message msg = messageHandler.obtainMessage(MSG_BUTTON);
                    msg.setData(bundled);
                    messageHandler.sendMessage(msg);

                    try{
                        Thread.sleep( 100 );
                    }catch( InterruptedException e ){
                        //empty catch block
                    }

                    Bundle bundle = new Bundle();
                    int[] padStop = {0, 0};
                    bundle.putIntArray("sendValue", padStop);
                    Message msg2 = messageHandler.obtainMessage(MSG_PAD);
                    msg2.setData(bundle);
                    messageHandler.sendMessage(msg2);

                    padOneActive = false;
                    pointerPadOneValues[pointerId][0] = -3;
                    pointerPadOneValues[pointerId][1] = -3;
                    return;
                }

            }

            // D-pad release
            if (pointerButtons[pointerId] >= -1) {

                // With enabled = true, all arrows are reset whatever the stored angle.
                setDirectionEnabled(pointerButtons[pointerId], true);

                Bundle bundle = new Bundle();
                int[] leftStop = {-1, 0};
                bundle.putIntArray("sendValue", leftStop);
                Message msg = messageHandler.obtainMessage(MSG_DPAD);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);

                // -2 unbinds the pointer from the d-pad.
                pointerButtons[pointerId] = -2;
                return;
            }

            // Button release

            if (pointerAreaHits[pointerId] >= 0) {

                // The view is shown released before the toggle check, which may disable it again.
                setButtonEnabled(pointerAreaHits[pointerId], true);
                int hitCode = buttonAreas[pointerAreaHits[pointerId]].code;
                Bundle bundle = new Bundle();
                int[] leftZone = {buttonAreas[pointerAreaHits[pointerId]].code, 0};

                // The extras-menu button sends no release.
                if (leftZone[0] != Integer.MAX_VALUE) {
                    // Toggle buttons send their release only on every second tap
                    if ((leftZone[0] & 0xFFFF0000) == TOGGLE_CODE_MASKED) {
                        // toggleState is one flag shared by all toggle buttons. The first release
                        // sends nothing and keeps the view pressed; the second sends {code, 0} and
                        // clears the flag. Example: tap 1 sends only {0x70010006, 1}; tap 2 sends
                        // that press again and then {0x70010006, 0}.
                        if (!toggleState) {
                            // Keep the button shown as pressed until the second tap
                            setButtonEnabled(pointerAreaHits[pointerId], false);

                            toggleState = true;
                            return;
                        }
                        toggleState = false;

                        Message leftMsg = messageHandler.obtainMessage(MSG_BUTTON);
                        bundle.putIntArray("sendValue", leftZone);
                        leftMsg.setData(bundle);
                        messageHandler.sendMessage(leftMsg);

                        pointerAreaHits[pointerId] = -1;
                        return;
                    }
                    Message msg = messageHandler.obtainMessage(MSG_BUTTON);
                    bundle.putIntArray("sendValue", leftZone);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);

                    pointerAreaHits[pointerId] = -1;
                }

                return;
            }

        }
        // Not claimed by the gamepad: pass it on as a touch

        Bundle bundle = new Bundle();
        // Unclaimed lifts, including all lifts when gamepad handling is off, are passed on as {x,
        // y, 0}.
        int[] leftclick = {x, y, 0};
        bundle.putIntArray("sendValue", leftclick);
        Message msg = messageHandler.obtainMessage(MSG_TOUCH);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);

    }

    // ==================== Release All ====================

    private static void releaseAllPointers() {

        // Pan pads
        for (int i = 0; i < pointerPadTwoValues.length; i++) {
            // Releases run in a fixed order: pan pads, d-pad, buttons, then pad 1. One {0, 0}
            // MSG_PAN goes out for each slot holding pad 2 or pad 3, and both of that slot's pad
            // entries are cleared.
            if (pointerPadTwoValues[i][0] != -3 || pointerPadTwoValues[i][1] != -3 || pointerPadThreeValues[i][0] != -3 || pointerPadThreeValues[i][1] != -3) {
                Bundle bundle3 = new Bundle();
                int[] panStop = {0, 0};
                bundle3.putIntArray("sendValue", panStop);
                Message msg3 = messageHandler.obtainMessage(MSG_PAN);
                msg3.setData(bundle3);
                messageHandler.sendMessage(msg3);

                pointerPadTwoValues[i][0] = -3;
                pointerPadTwoValues[i][1] = -3;
                pointerPadThreeValues[i][0] = -3;
                pointerPadThreeValues[i][1] = -3;
                pad2Active = false;
                pad3Active = false;
            }
        }

        // D-pad
        for (int i = 0; i < pointerButtons.length; i++) {
            // Every pointer bound to the d-pad gets its own {-1, 0}.
            if (pointerButtons[i] >= -1) {
                setDirectionEnabled(pointerButtons[i], true);
                Bundle bundled = new Bundle();
                int[] leftDir = {-1, 0};
                bundled.putIntArray("sendValue", leftDir);
                Message msga = messageHandler.obtainMessage(MSG_DPAD);
                msga.setData(bundled);
                messageHandler.sendMessage(msga);
                pointerButtons[i] = -2;
            }
        }

        // Buttons — reset visual and send key-up
        for (int i = 0; i < pointerAreaHits.length; i++) {
            // Buttons are released as on a lift, toggle rule included, so a first release still
            // holds a toggle back, and the extras-menu button sends nothing. Each slot is cleared
            // at the end whichever path was taken.
            if (pointerAreaHits[i] >= 0) {

                setButtonEnabled(pointerAreaHits[i], true);
                int hitCode = buttonAreas[pointerAreaHits[i]].code;
                Bundle bundled = new Bundle();
                int[] leftZone = {buttonAreas[pointerAreaHits[i]].code, 0};

                if (leftZone[0] != Integer.MAX_VALUE) {
                    // Toggle buttons send their release only on every second tap
                    if ((leftZone[0] & 0xFFFF0000) == TOGGLE_CODE_MASKED) {
                        if (!toggleState) {
                            // Keep the button shown as pressed until the second tap
                            setButtonEnabled(pointerAreaHits[i], false);

                            toggleState = true;
                        } else {
                            toggleState = false;

                            Message leftMsg = messageHandler.obtainMessage(MSG_BUTTON);
                            bundled.putIntArray("sendValue", leftZone);
                            leftMsg.setData(bundled);
                            messageHandler.sendMessage(leftMsg);
                        }
                    } else {
                        Message msgb = messageHandler.obtainMessage(MSG_BUTTON);
                        bundled.putIntArray("sendValue", leftZone);
                        msgb.setData(bundled);
                        messageHandler.sendMessage(msgb);

                    }

                }

                pointerAreaHits[i] = -1;
            }

        }

        // Pad / stick return

        for (int i = 0; i < pointerPadOneValues.length; i++) {
            // Each pad 1 hold gets {7, 0}, a 100 ms pause and a centred MSG_PAD, so every held
            // slot adds 100 ms of blocking on the calling thread.
            if (pointerPadOneValues[i][0] != -3 || pointerPadOneValues[i][1] != -3) {
                Bundle bundle = new Bundle();
                int[] padReturn = {7, 0};
                bundle.putIntArray("sendValue", padReturn);
                Message msg = messageHandler.obtainMessage(MSG_BUTTON);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);

                try{
                    Thread.sleep( 100 );
                }catch( InterruptedException e ){
                    //empty catch block
                }

                Bundle bundled = new Bundle();
                int[] padReset = {0, 0};
                bundled.putIntArray("sendValue", padReset);
                Message msgb = messageHandler.obtainMessage(MSG_PAD);
                msgb.setData(bundled);
                messageHandler.sendMessage(msgb);

                padOneActive = false;
                pointerPadOneValues[i][0] = -3;
                pointerPadOneValues[i][1] = -3;
            }
        }

    }

    // MAIN UTILITY METHODS -----------------------------------------

    /**
     * D-pad direction in hundredths of a degree (0 up, 9000 right, 18000 down, 27000 left),
     * -2 outside the stick, -1 in its dead zone.
     */
    private static int getSectorAngle(int eventX, int eventY) {
        // Screen y grows downward, so a negative dy means up.
        int dx = eventX - stickCenterX;
        int dy = eventY - stickCenterY;

        int result = dx * dx + dy * dy;
        // Outside is tested before the dead zone. With squared radii 10000 and 312, a point 50
        // pixels away (2500) gets a direction, one 15 away (225) is in the dead zone, and one 120
        // away (14400) is outside.
        if (result > stickOuterRadiusSq) return -2;
        if (result < stickInnerRadiusSq) return -1;

        // For dx > 0 the arctangent runs from -π/2, straight up, to π/2, straight down, and the
        // ±π/4 cuts split right from up and down. Example: dx = 10, dy = -20 gives atan(-2) ≈
        // -1.107 ≤ -π/4, so 0, up.
        if (dx > 0) {
            double m = Math.atan((double) dy / dx);
            if (m <= -QUARTER_PI) return 0;
            if (m <= QUARTER_PI) return 9000;
            return 18000;
        } else if (dx < 0) {
            // For dx < 0 the ratio dy/dx is negative when the finger is below the centre, so m ≤
            // -π/4 means down. Example: dx = -10, dy = 5 gives atan(-0.5) ≈ -0.464, between the
            // cuts, so 27000, left.
            double m = Math.atan((double) dy / dx);
            if (m <= -QUARTER_PI) return 18000;
            if (m <= QUARTER_PI) return 27000;
            return 0;
        } else if (dy > 0) {
            return 18000;
        }

        // Straight up, or the exact centre when the inner radius is 0.
        return 0;
    }

    /**
     * Finds the analog pad under the point.
     * Returns -3 outside all pads, -2 in pad 1's dead zone, -1 in pad 2's or pad 3's dead zone;
     * otherwise the pad flags (0x100 pad 1, 0x200 pad 2, 0x800 pad 3) or'ed with the direction index:
     * 0 up, 1 down, 2 right, 3 left, 4 right-up, 5 right-down, 6 left-up, 7 left-down.
     */
    private static int getPadZone(int eventX, int eventY) {
        // Distances are taken from all three origins at once: padCenterX/Y for pad 1, lastTouchX/Y
        // for pad 2 and pad3OriginX/Y for pad 3.
        int dx = eventX - padCenterX;
        int dy = eventY - padCenterY;

        int sdx = eventX - lastTouchX;
        int sdy = eventY - lastTouchY;

        int ldx = eventX - pad3OriginX;
        int ldy = eventY - pad3OriginY;

        int state = 0;

        int result = dx * dx + dy * dy;
        int result2 = sdx * sdx + sdy * sdy;
        int result3 = ldx * ldx + ldy * ldy;

        // 2816 is 0x100 | 0x200 | 0x800. Each view that does not contain the point clears its
        // flag, and state collects one bit per missed view.
        int zoneId = 2816;

        // Missing pad 1's view sets zoneId straight to 2560, 0xA00, which is 2816 with 0x100
        // cleared; this works because it is the first test.
        if (eventX < padViewLeft || padViewRight < eventX || eventY < padViewTop || padViewBottom < eventY) {
            state = 1;
            zoneId = 2560;
        }

        if (eventX < pad2ViewLeft || pad2ViewRight < eventX || eventY < pad2ViewTop || pad2ViewBottom < eventY) {
            state = state | 2;
            // The XOR clears 0x200 because that bit is still set at this point; the same holds for
            // 0x800 below.
            zoneId = zoneId ^ 512;
        }
        if (eventX < pad3ViewLeft || pad3ViewRight < eventX || eventY < pad3ViewTop || pad3ViewBottom < eventY) {
            state = state | 4;
            zoneId = zoneId ^ 2048;
        }

        // 7 means all three views missed the point.
        if (state >= 7) return -3;

        // Direction is taken relative to the origin of the pad that was hit
        if (zoneId != 256) {
            // Worked case: a point inside pad 2's view only leaves zoneId 0xA00 ^ 0x800 = 0x200,
            // so the direction is measured from pad 2's origin. When views overlap, zoneId holds
            // several flags, matches none of the three cases and keeps dx = dy = 0, which returns
            // the flags with direction 0.
            dy = 0;
            dx = 0;
        }
        if (zoneId == 512) {
            dy = sdy;
            dx = sdx;
        }

        if (zoneId == 2048) {
            dy = ldy;
            dx = ldx;
        }

        // The dead-zone tests use each pad's own origin whichever view was hit, and pad 1's comes
        // first, so -2 wins when two dead zones overlap. An unmeasured pad's inner radius of 0
        // never matches.
        if (result < padInnerRadiusSq) return -2;
        if (result2 < pad2InnerRadiusSq) return -1;
        if (result3 < pad3InnerRadiusSq) return -1;

        // Eight 45-degree sectors. With dx > 0, m ≤ -3π/8 is steeply up (0), then right-up (4),
        // right (2), right-down (5) and steeply down (1). Example: dx = 10, dy = -10 gives
        // atan(-1) = -π/4, between -3π/8 and -π/8, so zoneId | 4, right-up.
        if (dx > 0) {
            double m = Math.atan((double) dy / dx);
            if (m <= -THREE_EIGHTHS_PI) return zoneId;
            if (m <= -EIGHTH_PI) return zoneId | 4;
            if (m <= EIGHTH_PI) return zoneId | 2;
            if (m <= THREE_EIGHTHS_PI) return zoneId | 5;
            return zoneId | 1;

        } else if (dx < 0) {
            // Mirrored for dx < 0: m ≤ -3π/8 is steeply down (1), then left-down (7), left (3),
            // left-up (6) and up (0).
            double m = Math.atan((double) dy / dx);
            if (m <= -THREE_EIGHTHS_PI) return zoneId | 1;
            if (m <= -EIGHTH_PI) return zoneId | 7;
            if (m <= EIGHTH_PI) return zoneId | 3;
            if (m <= THREE_EIGHTHS_PI) return zoneId | 6;
            return zoneId;
        } else if (dy > 0) {
            // With dx = 0, a point below the origin is down and any other is up.
            return zoneId | 1;
        }
        return zoneId;
    }


    /**
     * Scans the first buttonCount rectangles with inclusive edges and returns the index of the
     * first that contains the point, or -1 if none does. Because updateAnchors may clamp a top to
     * 0, a button near the top of the screen also catches touches above it.
     */
    private static int findHitArea(int hitX, int hitY) {
        int i = 0;

        for (; ; ) {
            if (i >= buttonCount) return -1;
            Bounds ba = buttonAreas[i];
            if (hitX >= ba.left && hitX <= ba.right && hitY >= ba.top && hitY <= ba.bottom) break;
            i++;
        }

        return i;
    }

    /**
     * Redraws the four d-pad arrows, whose indexes follow dpadButtonIds. All are enabled first;
     * then, unless enabled is true, the arrows for the angle are disabled to show them pressed.
     * 4500 and the other diagonals disable two arrows, and a value such as -1 leaves all four
     * enabled.
     */
    private static void setDirectionEnabled(int angle, boolean enabled) {

        // Each dpadStates id must name an existing view, since the result of findViewById is used
        // directly.
        for (int dpadState : dpadStates) {
            ImageView view = (ImageView) rootView.findViewById(dpadState);
            view.setEnabled(true);
        }

        if (enabled) return;

        switch (angle) {
            case 0:
                ((ImageView) rootView.findViewById(dpadStates[0])).setEnabled(false);
                break;
            case 4500:
                ((ImageView) rootView.findViewById(dpadStates[0])).setEnabled(false);
                ((ImageView) rootView.findViewById(dpadStates[2])).setEnabled(false);
                break;
            case 9000:
                ((ImageView) rootView.findViewById(dpadStates[2])).setEnabled(false);
                break;
            case 13500:
                ((ImageView) rootView.findViewById(dpadStates[2])).setEnabled(false);
                ((ImageView) rootView.findViewById(dpadStates[1])).setEnabled(false);
                break;
            case 18000:
                ((ImageView) rootView.findViewById(dpadStates[1])).setEnabled(false);
                break;
            case 22500:
                ((ImageView) rootView.findViewById(dpadStates[3])).setEnabled(false);
                ((ImageView) rootView.findViewById(dpadStates[1])).setEnabled(false);
                break;
            case 27000:
                ((ImageView) rootView.findViewById(dpadStates[3])).setEnabled(false);
                break;

            case 31500:
                ((ImageView) rootView.findViewById(dpadStates[3])).setEnabled(false);
                ((ImageView) rootView.findViewById(dpadStates[0])).setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the direction overlays of the pads flagged in a getPadZone() value and,
     * unless enabled is true, marks the overlay of its direction as pressed.
     *
     * @param locatedHits value from getPadZone()
     * @param enabled     true to only reset the overlays
     */
    private static void setAreaEnabled(int locatedHits, boolean enabled) {

        // The low byte is the direction index from getPadZone.
        int hitPos = locatedHits & 0x00FF;

        // Only flags 0x200 (right overlays) and 0x100 (left overlays) have views, so a value
        // flagged only 0x800 changes nothing. Negative values from getPadZone have both bits set
        // in two's complement: -2 resets both sets and, with low byte 0xFE, presses none.
        if ((locatedHits & 512) != 0) {
            for (int aRightDirState : rightDirStates) {
                ImageView view = (ImageView) rootView.findViewById(aRightDirState);
                if (view != null) view.setEnabled(true);
            }
        }
        if ((locatedHits & 256) != 0) {
            for (int aLeftDirState : leftDirStates) {
                ImageView view = (ImageView) rootView.findViewById(aLeftDirState);
                if (view != null) view.setEnabled(true);
            }
        }

        if (enabled) return;

        // Example: 0x205 disables rightDirStates[5], the right-down overlay, after the reset
        // above.
        switch (hitPos) {
            case 0:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[0])).setEnabled(false); // up
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[0])).setEnabled(false); // up
                }
                break;
            case 1:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[1])).setEnabled(false); // down
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[1])).setEnabled(false); // down
                }
                break;
            case 2:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[2])).setEnabled(false); // right
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[2])).setEnabled(false); // right
                }
                break;
            case 3:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[3])).setEnabled(false); // left
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[3])).setEnabled(false); // left
                }
                break;
            case 4:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[4])).setEnabled(false); // right-up
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[4])).setEnabled(false); // right-up
                }
                break;
            case 5:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[5])).setEnabled(false); // right-down
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[5])).setEnabled(false); // right-down
                }
                break;
            case 6:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[6])).setEnabled(false); // left-up
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[6])).setEnabled(false); // left-up
                }
                break;
            case 7:
                if ((locatedHits & 512) != 0) {
                    ((ImageView) rootView.findViewById(rightDirStates[7])).setEnabled(false); // left-down
                }
                if ((locatedHits & 256) != 0) {
                    ((ImageView) rootView.findViewById(leftDirStates[7])).setEnabled(false); // left-down
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the enabled state of a button's view; a disabled view shows the pressed state.
     */
    private static void setButtonEnabled(int index, boolean enabled) {
        // index must be a bound buttonAreas slot; its view is looked up again on each call.
        int id = buttonAreas[index].viewId;
        ImageView view = (ImageView) rootView.findViewById(id);
        view.setEnabled(enabled);

    }

    /**
     * Short vibration as button feedback, if enabled.
     */
    private static void vibrate() {
        // Looks the service up through hostActivity on each call; each press vibrates for 30 ms.
        Vibrator v = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && vibrateEnabled) v.vibrate(30L);
    }

}
