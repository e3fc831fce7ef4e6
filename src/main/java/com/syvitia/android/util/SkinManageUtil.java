/*
 * Turns a UI element id plus a skin number into an Android resource id, and turns a message id
 * plus a language tag into translated text read from the app's resources. Both lookups are static
 * and keep no state, so each result depends only on the arguments and, for text, on the resources
 * behind the supplied Context. The image ids and the message ids are two separate numbering
 * spaces, and each is read by only one method. getImageResource hands back a raw id that the
 * caller still has to load. getCharString loads the string itself. Inputs that match nothing fall
 * back to a white color id, the untranslated base string, or an empty string.
 */
package com.syvitia.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.wegamers.sns.sdk.R;

/**
 * The class declares only constants and static methods, with no instance or mutable fields. Calls
 * therefore carry nothing over from one to the next, and the order of calls never matters.
 */
public class SkinManageUtil {
    /**
     * These are text-color ids read by getImageResource, and each one resolves to an R.color id.
     * Their values, 20 to 22, sit above every VIEW_ and BG_ value, which keeps all case labels in
     * that switch distinct, as Java requires for a switch to compile.
     */
    public static final int TXT_COMMON                  = 20;
    public static final int TXT_CLICK                  = 21;
    public static final int TXT_GRAY                  = 22;

    /**
     * These are background ids, and getImageResource maps them to R.color ids rather than
     * drawables. Their values 1, 8, 9 and 10 are interleaved with the VIEW_ ids. A new image id
     * must avoid every value already used by the TXT_, BG_ and VIEW_ groups taken together, not
     * just the values in its own group.
     */
    public static final int BG_HOME              = 1;
    public static final int BG_HEAD_ICON          = 8;
    public static final int BG_COMMENT          = 9;
    public static final int BG_BOTTOM_MENU      = 10;

    /**
     * For these view ids getImageResource returns R.drawable ids for the five known skins.
     * Together with the BG_ ids, these VIEW_ ids fill every value from 0 to 16, so 17 to 19 and
     * anything above 22 are the free values.
     */
    public static final int VIEW_BACK_BTN      = 2;
    public static final int VIEW_FORWARD_BTN   = 3;
    public static final int VIEW_REFRESH_BTN   = 4;
    public static final int VIEW_CLOSE_BTN     = 5;
    /**
     * VIEW_NO_NET_ICON and VIEW_EMPTY_DATA_IMG resolve to the same no_data drawables for every
     * skin. The no_internet drawables are reached only through VIEW_NO_INTERNET_IMG.
     */
    public static final int VIEW_NO_NET_ICON     = 6;
    /**
     * VIEW_WEB_LOADING and VIEW_SDK_LOADING return identical drawables for all five skins.
     * Changing only one of their cases makes the two loading views diverge.
     */
    public static final int VIEW_WEB_LOADING     = 0;
    public static final int VIEW_SDK_LOADING     = 7;
    public static final int VIEW_HOME_BTN     = 11;
    public static final int VIEW_EMPTY_BTN     = 12;
    public static final int VIEW_EMPTY_DATA_IMG     = 13;
    public static final int VIEW_NO_INTERNET_IMG     = 14;

    /**
     * Each of these two ids has its own drawable set, named with hor and ver. The default skin
     * uses the unsuffixed names, and the other skins append _women, _dark, _cc or _lm.
     */
    public static final int VIEW_SCREEN_LOCK_HOR     = 15;
    public static final int VIEW_SCREEN_LOCK_VER     = 16;


    /**
     * These message ids are read only by getCharString. Their values 0 to 7 overlap the image ids:
     * for example, STRING_RELOAD and VIEW_BACK_BTN are both 2. Passing a STRING_ constant to
     * getImageResource therefore quietly picks an image instead of failing, so always pair each
     * group with its own method.
     */
    public static final int STRING_EMPTY_DATA    = 0;
    public static final int STRING_NO_INTERNET   = 1;
    public static final int STRING_RELOAD        = 2;
    public static final int STRING_VER           = 3;
    public static final int STRING_NOTICE_DIALOG = 4;
    public static final int STRING_URL_WHITE_MESSAGE = 5;
    public static final int STRING_OK           = 6;
    public static final int STRING_CANCEL       = 7;

    /**
     * Chooses a resource by element id first, then by comparing skinNum against five SkinType
     * constants in a fixed order; the first equal constant wins. VIEW_ ids yield R.drawable ids,
     * while BG_ and TXT_ ids yield R.color ids, so the caller must load the result with the
     * matching resource call. For example, (VIEW_REFRESH_BTN, SkinType.SKIN_DARK) enters the
     * refresh case, fails the WEGAMERS and VIOLET tests, and returns R.drawable.ic_dark_refresh.
     */
    public static int getImageResource(int id, int skinNum){
        // This fallback survives when the id has no case or skinNum equals none of the five
        // SkinType constants. It is a color id even for VIEW_ ids. A caller asking for
        // VIEW_HOME_BTN with an unrecognised skin therefore gets R.color.common_white, not a
        // drawable.
        int imageRes = R.color.common_white;

        // Every case has the same shape: five skin tests in the same order, one resource per skin,
        // then break. A new skin must be added to every case, or those cases keep returning the
        // white fallback for it. A new element id needs its own case, or it gets the fallback for
        // every skin.
        switch(id){
            // These five drawables are repeated exactly in the VIEW_SDK_LOADING case below. Keep
            // the two lists in step if the artwork changes.
            case VIEW_WEB_LOADING:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_igg_web_default_barcolor;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_igg_web_women_barcolor;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_igg_web_dark_barcolor;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_igg_web_cc_barcolor;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_igg_web_lm_barcolor;
                }
                break;
            // The default skin maps to the selector drawables spelled with defualt, and the other
            // four skins add women, dark, cc or lm. Resource names are taken as they appear in the
            // generated R class, so any rename must match exactly.
            case VIEW_BACK_BTN:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_igg_back_defualt_selector;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_igg_back_women_selector;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_igg_back_dark_selector;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_igg_back_cc_selector;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_igg_back_lm_selector;
                }
                break;

            // The forward button uses the same skin naming as the back button above, in a parallel
            // set of selector drawables.
            case VIEW_FORWARD_BTN:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_igg_forward_defualt_selector;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_igg_forward_women_selector;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_igg_forward_dark_selector;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_igg_forward_cc_selector;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_igg_forward_lm_selector;
                }
                break;

            // Refresh uses the plain ic_refresh for the default skin and an inserted women, dark,
            // cc or lm segment for the others. The worked example on the method follows this case.
            case VIEW_REFRESH_BTN:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_refresh;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_women_refresh;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_dark_refresh;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_cc_refresh;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_lm_refresh;
                }
                break;

            // This id resolves to the back_game drawables. When replacing artwork, look up the
            // resource name here rather than guessing it from the constant's name.
            case VIEW_CLOSE_BTN:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_back_game;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_women_back_game;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_dark_back_game;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_cc_back_game;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_lm_back_game;
                }
                break;

            // This case returns the same drawables as the VIEW_EMPTY_DATA_IMG case further down.
            // Editing one case does not update the other.
            case VIEW_NO_NET_ICON:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_no_data;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_women_no_data;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_dark_no_data;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_cc_no_data;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_lm_no_data;
                }
                break;

            // This case duplicates the VIEW_WEB_LOADING case line for line, so both ids render the
            // same resource for each skin.
            case VIEW_SDK_LOADING:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_igg_web_default_barcolor;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_igg_web_women_barcolor;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_igg_web_dark_barcolor;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_igg_web_cc_barcolor;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_igg_web_lm_barcolor;
                }
                break;
            // From here through BG_BOTTOM_MENU the results are R.color ids from the bg_line
            // family. BG_HOME gives c2, BG_BOTTOM_MENU gives c3, BG_HEAD_ICON gives c4 and
            // BG_COMMENT gives c5, each with a skin suffix for non-default skins.
            case BG_HOME:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.color.bg_line_c2;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.color.bg_line_c2_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.color.bg_line_c2_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.color.bg_line_c2_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.color.bg_line_c2_lm;
                }
                break;

            // BG_HEAD_ICON uses the c4 entry of the bg_line colors, not a drawable, even though
            // the method's variable is named imageRes.
            case BG_HEAD_ICON:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.color.bg_line_c4;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.color.bg_line_c4_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.color.bg_line_c4_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.color.bg_line_c4_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.color.bg_line_c4_lm;
                }
                break;
            // BG_COMMENT uses the c5 entry. The cases appear in no numeric order, so to find an
            // id, search for its constant name rather than its value.
            case BG_COMMENT:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.color.bg_line_c5;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.color.bg_line_c5_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.color.bg_line_c5_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.color.bg_line_c5_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.color.bg_line_c5_lm;
                }
                break;

            // BG_BOTTOM_MENU uses the c3 entry. It is the last of the BG_ cases that return
            // colors.
            case BG_BOTTOM_MENU:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.color.bg_line_c3;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.color.bg_line_c3_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.color.bg_line_c3_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.color.bg_line_c3_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.color.bg_line_c3_lm;
                }
                break;

            // From here on, the VIEW_ cases again return drawable ids: home, the empty-state
            // button, the empty and no-internet images, and the two lock images.
            case VIEW_HOME_BTN:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_home;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_women_home;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_dark_home;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_cc_home;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_lm_home;
                }
                break;
            // VIEW_EMPTY_BTN returns the ic_igg_btn drawables, suffixed default, women, dark, cc
            // or lm by skin.
            case VIEW_EMPTY_BTN:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_igg_btn_default;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_igg_btn_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_igg_btn_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_igg_btn_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_igg_btn_lm;
                }
                break;
            // This reuses exactly the drawables of VIEW_NO_NET_ICON above.
            case VIEW_EMPTY_DATA_IMG:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_no_data;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_women_no_data;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_dark_no_data;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_cc_no_data;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_lm_no_data;
                }
                break;
            // Only this case reaches the no_internet drawables. No other id maps to them.
            case VIEW_NO_INTERNET_IMG:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_no_internet;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_women_no_internet;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_dark_no_internet;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_cc_no_internet;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_lm_no_internet;
                }
                break;
            // Both lock cases put the skin suffix at the end of the name, for example
            // ic_screem_hor_lock_dark. Most other drawable cases insert the skin word in the
            // middle instead.
            case VIEW_SCREEN_LOCK_HOR:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_screem_hor_lock;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_screem_hor_lock_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_screem_hor_lock_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_screem_hor_lock_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_screem_hor_lock_lm;
                }
                break;
            case VIEW_SCREEN_LOCK_VER:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.drawable.ic_screem_ver_lock;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.drawable.ic_screem_ver_lock_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.drawable.ic_screem_ver_lock_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.drawable.ic_screem_ver_lock_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.drawable.ic_screem_ver_lock_lm;
                }
                break;

            // The three TXT_ cases return R.color ids from the txt_c4, txt_c5 and txt_c6 families.
            // The result is a color id, not an image, and must be loaded as a color.
            case TXT_COMMON:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.color.txt_c4;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.color.txt_c4_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.color.txt_c4_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.color.txt_c4_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.color.txt_c4_lm;
                }
                break;

            // TXT_CLICK maps to the txt_c5 family and follows the same five-skin order as every
            // other case.
            case TXT_CLICK:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.color.txt_c5;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.color.txt_c5_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.color.txt_c5_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.color.txt_c5_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.color.txt_c5_lm;
                }
                break;
            // TXT_GRAY maps to txt_c6. It is the last case, so an id above 22 or between 17 and 19
            // falls out of the switch with the fallback.
            case TXT_GRAY:
                if (skinNum == SkinType.SKIN_WEGAMERS) {
                    imageRes = R.color.txt_c6;
                } else if (skinNum == SkinType.SKIN_VIOLET) {
                    imageRes = R.color.txt_c6_women;
                } else if (skinNum == SkinType.SKIN_DARK) {
                    imageRes = R.color.txt_c6_dark;
                } else if (skinNum == SkinType.SKIN_CC_COL2) {
                    imageRes = R.color.txt_c6_cc;
                } else if (skinNum == SkinType.SKIN_LM) {
                    imageRes = R.color.txt_c6_lm;
                }
                break;


        }
        // Every case only assigns and then breaks. The result is therefore the one assignment
        // made, or the white fallback when no case and skin matched.
        return imageRes;
    }

    /**
     * The id selects the message. lanType selects the translation by exact, case-sensitive
     * String.equals against sixteen tags. A tag that is not listed, such as "EN" or "en_US", takes
     * the else branch, which reads the same base resource as "en". An unknown id skips every block
     * and returns "" without touching context. Any known id calls context.getResources(), so a
     * null Context throws NullPointerException there.
     */
    public static String getCharString(Context context, int id, String lanType){
        // This value is returned only when id matches none of the eight STRING_ constants. Each
        // matching block ends in an else, so every matched id overwrites it.
        String string = "";

        // TextUtils.isEmpty is true for both null and "", so either becomes "en". Without this
        // line, a null lanType would throw on the first equals call below. A string of spaces is
        // not empty and ends in the base-string else branch.
        if(TextUtils.isEmpty(lanType)) lanType="en";

        // For example, STRING_URL_WHITE_MESSAGE loads chat_openurl_prompt.
        if (id == STRING_EMPTY_DATA){
            // Each id block repeats the same sixteen-tag chain in the same order and differs only
            // in the resource base name. Adding a language means adding one else-if to all eight
            // blocks. For example, (STRING_NO_INTERNET, "de") skips this block, fails "en", "ru",
            // "zh_TW" and "zh_CN" in the next one, and returns notice_tip_txt_network_de.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_fr);
            } else if (lanType.equals("in")) {
                // Here the tag and the suffix differ: "in" reads the _id resource, and further
                // down "arb" reads _ar. The tags zh_TW and zh_CN read _tw and _cn. The remaining
                // tags reuse their own text as the suffix.
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception_jp);
            } else {
                // This fallback handles any unlisted tag and reads the same resource as the "en"
                // test. Removing that test would not change any result.
                string = context.getResources().getString(R.string.wg_h5_txt_dataloadexception);
            }
        } else if (id == STRING_NO_INTERNET){
            // STRING_NO_INTERNET reads the notice_tip_txt_network family with the same
            // tag-to-suffix mapping as the block above.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_fr);
            } else if (lanType.equals("in")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.notice_tip_txt_network_jp);
            } else {
                string = context.getResources().getString(R.string.notice_tip_txt_network);
            }
        }else if (id == STRING_RELOAD){
            // STRING_RELOAD reads the newuser_btn_loadagain family. Because the family name
            // differs from the constant's name, find the resource from this block.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_fr);
            } else if (lanType.equals("in")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.newuser_btn_loadagain_jp);
            } else {
                string = context.getResources().getString(R.string.newuser_btn_loadagain);
            }
        }else if (id == STRING_VER){
            // STRING_VER reads the sdk_err_version_and family. Unlisted tags again get the
            // unsuffixed English entry.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.sdk_err_version_and);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_fr);
            } else if (lanType.equals("in")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.sdk_err_version_and_jp);
            } else {
                string = context.getResources().getString(R.string.sdk_err_version_and);
            }
        }else if (id == STRING_NOTICE_DIALOG){
            // STRING_NOTICE_DIALOG reads the sdk_txt_view family, with the same sixteen tags and
            // fallback.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.sdk_txt_view);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.sdk_txt_view_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.sdk_txt_view_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.sdk_txt_view_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.sdk_txt_view_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.sdk_txt_view_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.sdk_txt_view_fr);
            } else if (lanType.equals("in")) {
                string = context.getResources().getString(R.string.sdk_txt_view_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.sdk_txt_view_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.sdk_txt_view_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.sdk_txt_view_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.sdk_txt_view_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.sdk_txt_view_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.sdk_txt_view_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.sdk_txt_view_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.sdk_txt_view_jp);
            } else {
                string = context.getResources().getString(R.string.sdk_txt_view);
            }
        }else if (id == STRING_URL_WHITE_MESSAGE){
            // For STRING_URL_WHITE_MESSAGE, only the exact tags below reach a translation. "zh_tw"
            // in lower case, for instance, falls through to the unsuffixed prompt.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_fr);
            } else if (lanType.equals("in")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.chat_openurl_prompt_jp);
            } else {
                string = context.getResources().getString(R.string.chat_openurl_prompt);
            }
        }
        else if (id == STRING_OK) {
            // STRING_OK reads web_group_txt_more_yes, and STRING_CANCEL below reads the matching
            // _no family. Both use the same tags and fallback, so the two buttons always come from
            // the same language.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_fr);
            } else if (lanType.equals("in")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.web_group_txt_more_yes_jp);
            } else {
                string = context.getResources().getString(R.string.web_group_txt_more_yes);
            }
        }
        else if (id == STRING_CANCEL) {
            // This is the last block. An id of 8 or more, or any negative id, skips it and leaves
            // the empty string in place.
            if (lanType.equals("en")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no);
            } else if (lanType.equals("ru")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_ru);
            } else if (lanType.equals("zh_TW")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_tw);
            } else if (lanType.equals("zh_CN")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_cn);
            } else if (lanType.equals("de")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_de);
            } else if (lanType.equals("es")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_es);
            } else if (lanType.equals("fr")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_fr);
            } else if (lanType.equals("in")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_id);
            } else if (lanType.equals("it")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_it);
            } else if (lanType.equals("kr")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_kr);
            } else if (lanType.equals("pt")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_pt);
            } else if (lanType.equals("th")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_th);
            } else if (lanType.equals("tr")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_tr);
            } else if (lanType.equals("vn")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_vn);
            } else if (lanType.equals("arb")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_ar);
            } else if (lanType.equals("jp")) {
                string = context.getResources().getString(R.string.web_group_txt_more_no_jp);
            } else {
                string = context.getResources().getString(R.string.web_group_txt_more_no);
            }
        }


        // Returns the text loaded from resources, or "" when id matched no block. Callers can test
        // for "" to detect an id this method does not handle.
        return string;
    }


}
