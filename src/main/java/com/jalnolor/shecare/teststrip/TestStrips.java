/*
 * Maps an integer test-strip type to what a strip tab needs: its list fragment, its title from the
 * string resources, the statistics event for a tab click, and a drawable resource for the aruco
 * image. fragment, title and trackTabClick each switch on the ids 0, 1, 2, 4 to 9 and 11 to 14,
 * while aruco has no case for 0 or 14. Unknown ids are handled differently by each method:
 * fragment throws, title returns a fixed label, trackTabClick reports nothing, and aruco falls
 * back to a default drawable.
 */
package com.jalnolor.shecare.teststrip;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.teststrip.fragment.BasePaperListFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationFshFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationFshPaperBoxFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationHcgFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationHcgMulCardFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationHcgOtherFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationHcgPaperBoxFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationHcgPaperBoxLdFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationLhFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationLhJxCardFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationLhOtherFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationLhPaperBoxFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationTmzpFragment;
import com.jalnolor.shecare.teststrip.fragment.SpermRecordListFragment;

/**
 * 试纸 复制相关逻辑时 请在当前文件中进行相关添加
 */
public final class TestStrips {

    private TestStrips() {
        //no instance
    }

    /**
     * 复制相关逻辑时 请在当前文件中进行相关添加
     */
    public static BasePaperListFragment fragment(int id) {
        // Builds a new fragment on every call, so callers own each instance. Ids 3 and 10 have no
        // case and, like any other unlisted id, reach the exception below.
        switch (id) {
            case 0: {
                return new OvulationLhFragment();
            }
            case 1: {
                return new OvulationLhOtherFragment();
            }
            case 2: {
                return new OvulationLhJxCardFragment();
            }
            case 4: {
                return new OvulationHcgFragment();
            }
            case 6: {
                return new OvulationHcgOtherFragment();
            }
            case 7: {
                return new OvulationFshFragment();
            }
            case 5: {
                return new OvulationHcgMulCardFragment();
            }
            case 8: {
                return new OvulationLhPaperBoxFragment();
            }
            case 9: {
                return new OvulationHcgPaperBoxFragment();
            }
            case 12: {
                return new OvulationFshPaperBoxFragment();
            }
            case 13: {
                return new OvulationTmzpFragment();
            }
            case 14: {
                return new SpermRecordListFragment();
            }
            case 11: {
                return new OvulationHcgPaperBoxLdFragment();
            }

            default:
                // The failing id is put in the message, so a tab list holding a type this switch
                // does not know fails at the point of construction.
                throw new IllegalArgumentException("Unknown test strip type " + id);
        }
    }

    /**
     * 复制相关逻辑时 请在当前文件中进行相关添加
     */
    public static String title(int id) {
        // Each title is read through the application singleton, so the text follows the app's
        // current resources. The ids covered are the same as in fragment.
        switch (id) {
            case 0:
                return App.getInstance().getString(R.string.ovulation_test_shecare);
            case 1:
                return App.getInstance().getString(R.string.ovulation_test_other);
            case 2:
                return App.getInstance().getString(R.string.ovulation_test_shecare_jx_card);
            case 4:
                return App.getInstance().getString(R.string.pregnancy_test_shecare);
            case 6:
                return App.getInstance().getString(R.string.pregnancy_test_other);
            case 7:
                return App.getInstance().getString(R.string.ovulation_test_fsh);
            case 5:
                return App.getInstance().getString(R.string.pregnancy_test_hcg_mul_card);
            case 8:
                return App.getInstance().getString(R.string.paper_title_lh_box);
            case 9:
                return App.getInstance().getString(R.string.paper_title_hcg_box);
            case 12:
                return App.getInstance().getString(R.string.paper_title_fsh_box);
            case 11:
                return App.getInstance().getString(R.string.paper_title_hcg_box_ld);
            case 13:
                return App.getInstance().getString(R.string.ovulation_test_tmzp);
            case 14:
                return App.getInstance().getString(R.string.ovulation_test_sp10);
            default:
                // Unlike fragment, an unknown id does not throw here but yields this fixed label,
                // so a tab still gets some text.
                return "试纸";
        }
    }

    /**
     * 复制相关逻辑时 请在当前文件中进行相关添加
     */
    public static void trackTabClick(int id) {
        // stats stays null only on the default path, and that path returns before reporting. The
        // reporter is therefore only ever called with one of the event names below.
        String stats = null;
        switch (id) {
            case 0: {
                stats = "APP_PAPER_TABLE_LH";
                break;
            }
            case 1: {
                stats = "APP_PAPER_TABLE_LH_OTHER";
                break;
            }
            case 2: {
                stats = "APP_PAPER_TABLE_LH_CARD";
                break;
            }

            case 4: {
                stats = "APP_PAPER_TABLE_HCG";
                break;
            }
            case 6: {
                stats = "APP_PAPER_TABLE_HCG_OTHER";
                break;
            }

            case 7: {
                stats = "APP_PAPER_TABLE_FSH";
                break;
            }
            case 5: {
                stats = "APP_PAPER_TABLE_HCG_MUL_CARD";
                break;
            }
            case 8: {
                stats = "APP_PAPER_TABLE_LH_PAPER_BOX";
                break;
            }
            case 9: {
                stats = "APP_PAPER_TABLE_HCG_PAPER_BOX";
                break;
            }
            case 11: {
                stats = "APP_PAPER_TABLE_HCG_PAPER_BOX_LD";
                break;
            }
            case 12: {
                stats = "APP_PAPER_TABLE_FSH_PAPER_BOX";
                break;
            }
            case 13: {
                stats = "APP_PAPER_TABLE_TMZP";
                break;
            }
            case 14: {
                stats = "APP_PAPER_TABLE_SP10";
                break;
            }
            default:
                // Unknown ids send no statistics event at all rather than a generic one.
                return;
        }
        // Reached only after one of the cases has set stats.
        StatisticsReporter.statisticsCommon(stats);
    }

    /**
     * 复制相关逻辑时 请在当前文件中进行相关添加
     */
    public static int aruco(int type) {
        // Uses the same id space as the other methods, but there is no case for 0 or 14. Those
        // ids, and any unknown type, get the default drawable.
        switch (type) {
            case 1:
                return R.drawable.yc_aruco_13;
            case 2:
                return R.drawable.yc_aruco_15;
            case 4:
                return R.drawable.yc_aruco_17;
            case 6:
                return R.drawable.yc_aruco_23;
            case 5:
                return R.drawable.yc_aruco_21;
            case 8:
                return R.drawable.yc_aruco_27;
            case 9:
                return R.drawable.yc_aruco_29;
            // Types 7 and 12 share one drawable, and so do 9 and 11 below, so the returned
            // resource alone cannot tell these types apart.
            case 7:
                return R.drawable.yc_aruco_25;
            case 12:
                return R.drawable.yc_aruco_25;
            case 13:
                return R.drawable.yc_aruco_19;
            case 11:
                return R.drawable.yc_aruco_29;
            default:
                return R.drawable.yc_aruco_05;
        }

    }
}
