/*
 * Carries one exam question, the answer given to it and its marking result, as a Serializable bean
 * of plain accessors. The block comment below maps the fields, and the class validates none of
 * them.
 */
package com.symevia.yys.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class QuestionContentOV implements Serializable {

 /*   question_type	Int	1单选，2多选，3判断，4填空，5简答，6语音测试，7视频测试
    question_score	Int	题目分值
    question_id	Int	题目id
    question_value	text	题目题干
    option	text	选项内容 (有效json)
    url	text	试题附件
    voice_restriction int  限制时间 秒
   answer json 答案 多个以json传递(1,2,3,4)
    answer_type 1单选，2多选，3判断，4填空，5简答，6语音测试，7视频测试
    true_answer string 正确答案
    analysis string 试题分析*/

    private int question_type;
    /**
     * question_score is what the question is worth and get_score below is what was earned. Nothing
     * here caps get_score at question_score.
     */
    private int question_score;
    private int question_id;
    private String question_value;
    /**
     * Held as raw JSON text and never parsed here, so callers parse it before reading the options.
     */
    private String option;
    private String url;
    private int voice_restriction;//限制时间 秒
    /**
     * A fastjson array, unlike true_answer, which is a plain String, so comparing the two needs a
     * conversion in the caller. Null until set.
     */
    private JSONArray answer;
    /**
     * Uses the same codes as question_type but is stored apart and not kept equal to it. An unset
     * value reads 0, outside codes 1 to 7.
     */
    private int answer_type;
    private String true_answer;
    private String analysis;

    private int get_score;//得分
    /**
     * Reads 0 until set; nothing here numbers the questions.
     */
    private int serialNum;//题目序号

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getQuestion_score() {
        return question_score;
    }

    public void setQuestion_score(int question_score) {
        this.question_score = question_score;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public String getQuestion_value() {
        return question_value;
    }

    public void setQuestion_value(String question_value) {
        this.question_value = question_value;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVoice_restriction() {
        return voice_restriction;
    }

    public void setVoice_restriction(int voice_restriction) {
        this.voice_restriction = voice_restriction;
    }

    public JSONArray getAnswer() {
        return answer;
    }

    public void setAnswer(JSONArray answer) {
        this.answer = answer;
    }

    public int getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public String getTrue_answer() {
        return true_answer;
    }

    public void setTrue_answer(String true_answer) {
        this.true_answer = true_answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public int getGet_score() {
        return get_score;
    }

    public void setGet_score(int get_score) {
        this.get_score = get_score;
    }
}
