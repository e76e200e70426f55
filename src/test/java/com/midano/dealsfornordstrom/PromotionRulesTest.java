/*
 * Checks two rules under Robolectric: which icon PromotionsAdapter gives a cell for its text, and
 * how Util.ShortenText cuts text to a limit, with promotions built straight from JSON.
 */
package com.midano.dealsfornordstrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules the grid rests on: the icon choice and the shortening of a cell's text. */
@RunWith(RobolectricTestRunner.class)
public class PromotionRulesTest {

    @Test
    public void IconDefaultsToBankAccountAndLaterMatchWins() throws Exception {
        String[] texts = {"Gift cards for the holidays", "ugg boots", "women's shoes and dresses"};
        int[] icons = {R.drawable.bank_account, R.drawable.high_boot, R.drawable.dress};
        ArrayList<Promotion> promotions = new ArrayList<Promotion>();
        for (String text : texts) {
            // Every other key is present but empty and the text goes under Promotion.KEY_TEXT;
            // org.json accepts the single quotes and unquoted keys of this literal.
            promotions.add(new Promotion(new JSONObject("{advertisername:'', clickurl:'', couponcode:'',"
                    + " couponrestriction:'', offerenddate:'', offerstartdate:''}").put(Promotion.KEY_TEXT, text)));
        }
        Context context = RuntimeEnvironment.getApplication();
        PromotionsAdapter adapter = new PromotionsAdapter(context, promotions);
        for (int i = 0; i < texts.length; i++) {
            // A null convertView makes the adapter inflate a fresh cell; the text is the assertion
            // message so a failure names its case.
            ImageView icon = adapter.getView(i, null, new GridView(context)).findViewById(R.id.gridItemIcon);
            assertEquals(texts[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void ShortenTextCutsOnlyLongText() {
        // With a limit of 70, 100 characters become 67 plus three dots, 70 in all; text of exactly
        // 70 is kept, and empty and null pass through.
        assertEquals("a".repeat(67) + "...", Util.ShortenText("a".repeat(100), 70));
        assertEquals("a".repeat(70), Util.ShortenText("a".repeat(70), 70));
        assertEquals("", Util.ShortenText("", 70));
        assertNull(Util.ShortenText(null, 70));
    }
}
