/*
 * Forwards a tap on a row's status icon to the adapter's item listener, passing the tapped view
 * and the position captured at bind time.
 */
package cn.miteren.adapter;

import android.view.View;

class YatiBuyClickListener implements View.OnClickListener{
   private final int position;
   private final YatiBuyAdapter adapter;

   YatiBuyClickListener(YatiBuyAdapter adapter,final int position) {
      this.adapter=adapter;
      this.position=position;
   }

   @Override
   public void onClick(View view) {
      adapter.itemClickListener.onItemClick(view,position);
   }
}
