package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Rules of liar's dice (game 132), opened from the settings dialog. It shows as soon as it is
 * built; Back or a tap outside closes it.
 */
public class HeroRulesDialog extends Dialog {

    public HeroRulesDialog(Context context) {
        super(context);
        DialogViews.text(DialogViews.column(this), "吹牛规则\n"
                + "每人摇五颗骰子，只看自己的点数。\n"
                + "轮流叫出场上某点数至少有几个，后叫的要比前一个多：个数更多，或个数相同而点数更大。\n"
                + "1点可当任意点数，叫过1点后不再通配。\n"
                + "不信上家时可以开，开出后数少于所叫的上家输，否则开的人输。");
        setCanceledOnTouchOutside(true);
        show();
    }
}
