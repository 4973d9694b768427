package cn.miteren.fragment;

/**
 * Posts the fragment's scrollRunnable onto scrollHandler, so auto-scrolling begins through that
 * handler whenever this runs.
 */
class ScrollPostRunnable implements Runnable {
    final StartTestFragment fragment;

    ScrollPostRunnable(StartTestFragment startTestFragment) {
        this.fragment = startTestFragment;
    }

    @Override
    public void run() {
        this.fragment.scrollHandler.post(this.fragment.scrollRunnable);
    }
}
