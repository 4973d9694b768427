/*
 * Applies a new rating to one row: it sets a label by band, shows the score, stores the rating in
 * the activity's scores array and refreshes the list.
 */
package cn.miteren.activity;

class RatingUpdateTask
        implements Runnable {
    final cn.miteren.activity.RatingChangeListener parent;
    final float rating;
    RatingUpdateTask(cn.miteren.activity.RatingChangeListener ratingChangeListener, float value) {
        parent = ratingChangeListener;
        rating = value;
    }

    public void run() {
        // The bands are up to 2, above 2 through 3, and above 3; a rating of 2.5 gets the middle
        // label.
        if(rating <=2){
            parent.holder.label.setText("较差");
        }else if(rating <= 3){
            parent.holder.label.setText("还行");
        }else{
            parent.holder.label.setText("力荐");
        }
        parent.holder.scoreText.setText(rating +"分 ");
        parent.adapter.activity.scores[parent.position] = rating;
        parent.adapter.notifyDataSetChanged();
    }

}
