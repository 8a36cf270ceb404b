// Stand-in for the speech-scoring SDK's core types: what kind of scoring a request asks for. Each
// has the type name sent in the request ("en.sent.score", ...) and the number RequestWrapper
// switches on.
package com.chivox.core;

public enum CoreType {
    en_word_child("en.word.child", 176),
    en_sent_child("en.sent.child", 177),
    cn_sent_raw_new("cn.sent.raw.new", 178),
    cn_word_raw_new("cn.word.raw.new", 179),
    en_word_pron("en.word.pron", 181),
    en_scne_exam("en.scne.exam", 182),
    cn_pred_raw("cn.pred.raw", 183),
    cn_pred_score("cn.pred.score", 184),
    en_word_score("en.word.score", 192),
    en_sent_score("en.sent.score", 193),
    en_pred_score("en.pred.score", 194),
    cn_word_score("cn.word.score", 195),
    cn_sent_score("cn.sent.score", 196),
    en_sent_rec("en.sent.rec", 197),
    en_sent_recscore("en.sent.recscore", 198),
    en_comm_cont("en.comm.cont", 199),
    cn_sent_rec("cn.sent.rec", 200),
    en_sent_synth("en.sent.synth", 213),
    cn_sent_synth("cn.sent.synth", 214),
    cn_word_raw("cn.word.raw", 215),
    cn_sent_raw("cn.sent.raw", 216),
    en_strn_score("en.strn.score", 225),
    en_scne_score("en.scne.score", 226),
    en_pqan_score("en.pqan.score", 227),
    en_q3a5_score("en.q3a5.score", 228),
    en_oesy_exam("en.oesy.exam", 229),
    en_pict_exam("en.pict.exam", 230),
    en_prtl_score("en.prtl.score", 231),
    en_prtl_exam("en.prtl.exam", 232);

    private final String type;
    private final int value;

    CoreType(String type, int value) {
        this.type = type;
        this.value = value;
    }

    /** 请求里的评测类型名 */
    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
