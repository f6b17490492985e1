/*
 * Runs a question-by-question quiz over a list of ExamBean read from the launching intent, with
 * ExamPresenter holding that list and being asked for the question at currentIndex.
 * updateViewModel renders one question: it fills the header texts and rebuilds mData, the list
 * behind the RecyclerView adapter, as lettered options. Taps change the selection flags in mData.
 * Next compares the selection with mAnswer and then either advances, calls syncExamSuccess on the
 * last question, or shows the correct letters with a Continue button that clears the selection so
 * the same question can be retried. The back key and the back button both open a confirmation
 * dialog before finishing.
 */
package com.bravovio.horseman.module.learn;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.ExamBean;
import com.bravovio.horseman.bean.Wrapper;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.presenter.ExamPresenter;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnExamActivity extends BaseFragmentActivity {
    /**
     * Intent extra key; its value must be a parcelable ArrayList of ExamBean, read in onCreate and
     * passed to the presenter.
     */
    public static final String EXAM_DATA = "ExamData";

    private TextView mQuestion_current_num, mQuestion_total_num, mQuestion_type, mQuestion_des, mQuestion_error;
    private Button mNextButton, mContinueButton;
    private RecyclerView mRc_exam;

    private BaseQuickAdapter mAdapter;
    private ExamPresenter mPresenter;
    /**
     * Correct option ids of the current question, in the same "1".."n" form that updateViewModel
     * assigns to options; replaced for each question.
     */
    private List<String> mAnswer;
    /**
     * Zero-based index of the shown question; displayed as currentIndex + 1 and only moved forward
     * by the Next handler.
     */
    private int currentIndex = 0;

    /**
     * Question type from ExamBean.getType(): 0 means single choice, any other value means multiple
     * choice.
     */
    private int mAnswerType;

    /**
     * Shared backing list of the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<Wrapper<String>> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕方向为：竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_learn_exam);
        ArrayList<ExamBean> list = getIntent().getParcelableArrayListExtra(EXAM_DATA);
        mPresenter = new ExamPresenter(this, list);
        initView();
        initListener();

        // The first question is requested only after initView, because rendering it writes to the
        // views and the adapter.
        mPresenter.getQuestionsList(currentIndex);
    }

    private void initView() {
        mQuestion_current_num = findViewById(R.id.tv_question_current_num);
        mQuestion_total_num = findViewById(R.id.tv_question_total_num);
        mQuestion_type = findViewById(R.id.tv_question_type);
        mQuestion_des = findViewById(R.id.tv_question_des);
        mQuestion_error = findViewById(R.id.tv_question_error);
        mRc_exam = findViewById(R.id.rc_exam);
        mNextButton = findViewById(R.id.next_button);
        mContinueButton = findViewById(R.id.continue_button);

        // Stays disabled until the option taps produce a valid selection.
        mNextButton.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRc_exam.setLayoutManager(layoutManager);
        mRc_exam.setHasFixedSize(true);

        mAdapter = new BaseQuickAdapter<Wrapper<String>, BaseViewHolder>(R.layout.item_select_question, mData) {
            @Override
            protected void convert(BaseViewHolder helper, Wrapper<String> item) {
                // An option with id "2" and text "Foo" shows as "B  Foo"; ids outside 1..10 show
                // only the text.
                helper.setText(R.id.tv_question, convertAnswer(item.getId()) + "  " + item.getItem());
                helper.getView(R.id.tv_question).setSelected(item.isSelected());
                // Needed so that taps on the option text reach onItemChildClick.
                helper.addOnClickListener(R.id.tv_question);
            }
        };
        mRc_exam.setAdapter(mAdapter);
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitExam();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedList().size() > 0) {
                    if (checkAnswer()) {
                        // With 5 questions and currentIndex 4, 4 + 1 == 5, so the exam is
                        // submitted; otherwise the index is pre-incremented before the next
                        // question is requested.
                        if (currentIndex + 1 == mPresenter.getTotalNum()) {
                            mPresenter.syncExamSuccess();
                        } else {
                            mPresenter.getQuestionsList(++currentIndex);
                        }
                    } else {
                        // On a wrong answer currentIndex is left unchanged, the correct letters
                        // are shown, and Next is swapped for Continue.
                        mQuestion_error.setText(getString(R.string.error_questions_des, getAnswer()));
                        mQuestion_error.setVisibility(View.VISIBLE);
                        mContinueButton.setVisibility(View.VISIBLE);
                        mNextButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContinueButton.setVisibility(View.GONE);
                mQuestion_error.setVisibility(View.GONE);
                mNextButton.setVisibility(View.VISIBLE);

                // Clears the wrong selection so the same question is answered again; Next is
                // disabled until the user chooses again.
                setAllNoSelected(mData);
                mAdapter.notifyDataSetChanged();
                mNextButton.setEnabled(false);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // While the correct answer is shown, taps are ignored so the wrong selection stays
                // visible.
                if (mContinueButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Single choice: every flag is cleared and only the tapped option is set, so
                // exactly one option is selected.
                if (mAnswerType == 0) {//单选
                    setAllNoSelected(mData);
                    mData.get(position).setSelected(true);
                    if (getSelectedList().size() > 0) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                } else {//多选
                    boolean selected = mData.get(position).isSelected();
                    mData.get(position).setSelected(!selected);
                    // Multiple choice: Next is enabled only when at least two options are
                    // selected.
                    if (getSelectedList().size() > 1) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void exitExam() {
        final NoticeTitleDialog exitDialog = new NoticeTitleDialog(this, getString(R.string.is_quit_exam));
        exitDialog.setCancel(UIUtils.getString(R.string.custom_cancel));
        exitDialog.setAction(UIUtils.getString(R.string.custom_confirm));
        exitDialog.setType(1);

        exitDialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                // Confirming closes the activity and then dismisses the dialog; cancelling only
                // dismisses it.
                LearnExamActivity.this.finish();
                if (exitDialog != null) exitDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                if (exitDialog != null) exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * totalIndex is the number of questions; on the last one the Next button is relabelled as the
     * submit action. Options are numbered by position, "1" for the first, which checkAnswer and
     * convertAnswer rely on.
     */
    public void updateViewModel(ExamBean data, int totalIndex) {
        if ((currentIndex + 1) == totalIndex) {
            mNextButton.setText(getString(R.string.hand_paper));
        }
        mQuestion_current_num.setText(String.valueOf(currentIndex + 1));
        mQuestion_total_num.setText("/" + totalIndex);
        mAnswerType = data.getType();
        mQuestion_type.setText(getString(data.getType() == 0 ? R.string.single_questions : R.string.multiple_questions));
        mQuestion_des.setText(StringUtils.isBlank(data.getTopic()) ? "" : data.getTopic());
        mData.clear();
        List<Wrapper<String>> options = new ArrayList<>();
        if (data.getOptions() != null) {
            List<String> optionsons = data.getOptions();
            for (int i = 0; i < optionsons.size(); i++) {
                Wrapper<String> wrapper = new Wrapper<>();
                wrapper.setItem(optionsons.get(i));
                wrapper.setId(String.valueOf(i + 1));
                options.add(wrapper);
            }
        }
        mData.addAll(options);
        mAdapter.notifyDataSetChanged();
        // The answer is stored only after the options are rebuilt, and checkAnswer later compares
        // the selection against it.
        mAnswer = data.getAnswer();
    }

    /**
     * Returns the ids of the selected options in list order, for example ["1","3"].
     */
    public List<String> getSelectedList() {
        List<String> items = new ArrayList<>();
        for (Wrapper<String> wrapper : mData) {
            if (wrapper.isSelected()) {
                items.add(wrapper.getId());
            }
        }
        return items;
    }

    public void setAllNoSelected(List<Wrapper<String>> items) {
        if (items == null || items.size() == 0) return;
        for (Wrapper<String> wrapper : items) {
            wrapper.setSelected(false);
        }
    }

    /**
     * Order-insensitive comparison: the sizes must match and each selected id must appear in the
     * answer. For example, answer ["1","3"] with selection ["1","3"] gives true, and selection
     * ["1"] gives false. A null answer always fails.
     */
    public boolean checkAnswer() {
        List<String> list = getSelectedList();
        if (mAnswer == null || list.size() != mAnswer.size()) return false;
        for (String s : list) {
            if (!mAnswer.contains(s)) return false;
        }
        return true;
    }

    /**
     * Joins the answer as letters, for example ["2","4"] becomes "B,D"; ids with no letter are
     * skipped, so the result can be empty.
     */
    public String getAnswer() {
        String s = "";
        if (mAnswer != null) {
            for (String s1 : mAnswer) {
                String letter = convertAnswer(s1);
                if (StringUtils.isBlank(letter)) continue;
                if (StringUtils.isBlank(s)) {
                    s = letter;
                } else {
                    s += "," + letter;
                }
            }
        }
        return s;
    }

    /**
     * Maps the ids "1" to "10" onto A to J; any other id gives an empty string.
     */
    public String convertAnswer(String id) {
        if ("1".equals(id)) return "A";
        if ("2".equals(id)) return "B";
        if ("3".equals(id)) return "C";
        if ("4".equals(id)) return "D";
        if ("5".equals(id)) return "E";
        if ("6".equals(id)) return "F";
        if ("7".equals(id)) return "G";
        if ("8".equals(id)) return "H";
        if ("9".equals(id)) return "I";
        if ("10".equals(id)) return "J";
        return "";
    }

    @Override
    public void onBackPressed() {
        exitExam();
    }
}
