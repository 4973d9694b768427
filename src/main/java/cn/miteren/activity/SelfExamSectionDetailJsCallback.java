package cn.miteren.activity;

import cn.miteren.interf.JSInteractive;

class SelfExamSectionDetailJsCallback implements JSInteractive {
    final SelfExamSectionDetailActivity activity;

    SelfExamSectionDetailJsCallback(SelfExamSectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void jSInteractive(int year) {
        // The year from the page is passed on unchanged, together with the section currently
        // shown.
        activity.startRealExam(activity.sectionId, year);
    }
}
