/*
 * Exercises the learning screens under Robolectric against Host's server. The first test opens the
 * training page from the main screen's drawer and checks its URL. It then fetches the page itself
 * and calls the WebView's JavaScript bridge object directly, waiting for the reply to come back as
 * a javascript: URL. The exam tests build LearnExamActivity from ExamBean lists. pick lays out the
 * options list and taps one, and the tests follow the wrong-answer, continue and hand-in steps
 * through to the server record.
 */
package com.bravovio.horseman.module.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.bean.ExamBean;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Learning: the training page from the drawer with its bridge to the server, and the safety exam. */
@RunWith(StandInRunner.class)
public class LearnTest {

    @Test
    public void trainingPageTalksToTheServerThroughTheBridge() throws Exception {
        Host.signIn(1);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // The learning entry must be visible in the drawer for the signed-in rider before its
        // button is tapped.
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_learning_progression).getVisibility());
        main.findViewById(R.id.btn_learning_progression).performClick();
        // The click only records the started Intent. Building LearnWebActivity from that Intent
        // runs the screen with the extras the main screen put in.
        LearnWebActivity learn = Robolectric.buildActivity(LearnWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The WebView is reached as the first child of ll_web rather than by an id.
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) learn.findViewById(R.id.ll_web)).getChildAt(0));
        String url = web.getLastLoadedUrl();
        // The expected URL joins the server's address from Host, the current token and a fixed
        // query string, so it holds whatever address the server is given.
        assertEquals(Host.server().url() + "/assessmentTraining/index.html#/home?token=" + AccountInfoManager.getToken()
                + "&clientType=2&version=1&debug=false&limit=3&tokenId=10&new=1", url);
        // The page is fetched over java.net from the same server. Its call to
        // WeBViewNativeBridge.httpPost ties it to the interface that is tested next.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("WeBViewNativeBridge.httpPost("));
        }

        ((LearnWebActivity.JSInterface) web.getJavascriptInterface("WeBViewNativeBridge"))
                .httpPost("setting-service/app/getSecurityTestExam", "{}");
        // The request runs asynchronously, and its reply is delivered by loading a
        // javascript:httpPostReslove( URL, so the test waits for that load.
        Host.await(() -> web.getLastLoadedUrl().startsWith("javascript:httpPostReslove("));
        assertTrue(web.getLastLoadedUrl().contains("postResloveUrl"));
    }

    /** The exam screen as the main screen starts it, with the questions the server gave. */
    private static LearnExamActivity exam(List<ExamBean> questions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnExamActivity.class)
                .putParcelableArrayListExtra(LearnExamActivity.EXAM_DATA, new ArrayList<>(questions));
        return Robolectric.buildActivity(LearnExamActivity.class, intent).setup().get();
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. The 1000x2000
     * layout gives the option rows used here a holder, whose tv_question is then tapped.
     */
    private static void pick(LearnExamActivity exam, int option) {
        RecyclerView options = exam.findViewById(R.id.rc_exam);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        options.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.tv_question).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aWrongAnswerIsShownAndRetriedUntilTheExamIsPassed() {
        Host.signIn(31);
        List<ExamBean> questions = new ArrayList<>();
        // Reads of the server's state hold the state object's monitor, as every state access in
        // these tests does.
        synchronized (Host.server().state()) {
            // The questions are the securityExams rows with tokenId 30, turned into ExamBean by
            // Gson.
            for (JsonObject q : Host.server().state().where("securityExams", q -> q.get("tokenId").getAsInt() == 30)) {
                questions.add(new Gson().fromJson(q, ExamBean.class));
            }
        }
        LearnExamActivity exam = exam(questions);
        View next = exam.findViewById(R.id.next_button);
        assertEquals("单选题", text(exam, R.id.tv_question_type));
        // Next stays disabled until an option is picked.
        assertFalse(next.isEnabled());
        pick(exam, 0);
        next.performClick();
        // Picking the first option on a question whose answer is B shows the error with the right
        // letter.
        assertEquals("答错了，正确答案：B", text(exam, R.id.tv_question_error));
        // Continue keeps the same question. Picking the second option then moves on to question 2,
        // the last one, so the next button now reads the hand-in label.
        exam.findViewById(R.id.continue_button).performClick();
        pick(exam, 1);
        next.performClick();
        assertEquals("2", text(exam, R.id.tv_question_current_num));
        assertEquals("交卷", text(exam, R.id.next_button));

        pick(exam, 0);
        next.performClick();
        // Handing in waits for the server's reply before the dialog with its positive button
        // appears.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Confirming the dialog sets RESULT_OK and finishes the screen, and the server has marked
        // rider 31 as passed.
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
        assertTrue(exam.isFinishing());
        synchronized (Host.server().state()) {
            assertTrue(Host.server().state().find("riders", "hId", 31).get("securityExamPassed").getAsBoolean());
        }
    }

    @Test
    public void aMultipleChoiceNeedsExactlyTheAnswersPicked() {
        Host.signIn(31);
        // Type 1 is shown as multiple choice. The answers "1" and "3" count options from one, so
        // they show as A,C.
        ExamBean question = new Gson().fromJson("{\"topic\":\"配送前要检查什么？\",\"type\":1,\"options\":[\"车辆\",\"天气\",\"头盔\"],\"answer\":[\"1\",\"3\"]}", ExamBean.class);
        LearnExamActivity exam = exam(List.of(question));
        View next = exam.findViewById(R.id.next_button);
        assertEquals("多选题", text(exam, R.id.tv_question_type));
        pick(exam, 0);
        // One picked option is not enough for this question, so next stays disabled.
        assertFalse(next.isEnabled());
        pick(exam, 1);
        next.performClick();
        // Options 0 and 1 are A,B, which differs from A,C and so is marked wrong.
        assertEquals("答错了，正确答案：A,C", text(exam, R.id.tv_question_error));
        exam.findViewById(R.id.continue_button).performClick();
        pick(exam, 2);
        // Picking C and then A matches A,C although the order differs. The error is hidden and the
        // hand-in dialog follows.
        pick(exam, 0);
        next.performClick();
        assertEquals(View.GONE, exam.findViewById(R.id.tv_question_error).getVisibility());
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
    }
}
