/*
 * Opens ExamPositionActivity on a paper parsed from PAPER with ruleIndex 1, and checks what a
 * tapped number returns. A tap sets result code 1, puts the position in the result intent and
 * finishes the screen. Without a "questions" extra, the grid shows that rule's questions, numbered
 * by their place in the whole paper. With one, it shows that list, and a tap returns the tapped
 * index alone.
 */
package cn.miteren.adapter;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.hdyzhuntiku.R;

import static cn.miteren.zhuntiku.StudyTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The answer sheet (ExamPositionActivity): a number leads back to its question in the paper. */
@RunWith(RobolectricTestRunner.class)
public class ExamPositionActivityTest {
    /**
     * Two rules with five and three empty questions. Rule 1's questions sit at 0-based paper
     * positions 5 to 7, shown as 6 to 8.
     */
    private static final String PAPER = "{\"Data\":{\"PaperRuleQuestions\":["
            + "{\"Questions\":[{},{},{},{},{}]},{\"Questions\":[{},{},{}]}]}}";

    /**
     * A null list leaves out the "questions" extra entirely, giving the unfiltered case.
     */
    private ExamPositionActivity open(ArrayList<String> filtered) {
        Intent intent = new Intent().putExtra("paper", new Gson().fromJson(PAPER, GetPaperRuleQuestionsInfo.class))
                .putExtra("ruleIndex", 1);
        if (filtered != null) {
            intent.putExtra("questions", filtered);
        }
        return Robolectric.buildActivity(ExamPositionActivity.class, intent).setup().get();
    }

    @Test
    public void numberOfTheSecondRuleReturnsItsPlaceInThePaper() {
        // Cell 1 of rule 1 is paper position 5 + 1 = 6, shown as "7", and its click returns 6.
        ExamPositionActivity sheet = open(null);
        GridView grid = (GridView) sheet.findViewById(R.id.exam_position_gv);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("7", text(grid.getAdapter().getView(1, null, grid), R.id.item_exam_position_tv));
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(1, shadowOf(sheet).getResultCode());
        assertEquals(6, shadowOf(sheet).getResultIntent().getIntExtra("position", -1));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void filteredListReturnsThePositionAlone() {
        // With two filtered ids, the grid has two cells, and cell 1 returns 1 with no offset for
        // rule 0's five questions.
        ExamPositionActivity sheet = open(new ArrayList<String>(Arrays.asList("q1", "q2")));
        GridView grid = (GridView) sheet.findViewById(R.id.exam_position_gv);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(1, shadowOf(sheet).getResultIntent().getIntExtra("position", -1));
    }
}
