/*
 * Builds full-window or popup game dialogs on the given Activity and sends their button taps back
 * through DialogCloseListener. Every dialog here is non-cancelable, so back presses and outside
 * taps do nothing and a dialog ends only by timer or by the listener. The next-game and start taps
 * pass the Dialog itself to onNextGameClick, leaving dismissal to the caller, while share taps
 * carry nothing. The timers use new Handler(), which binds to the calling thread's Looper, so
 * these methods must be called on a thread that has one, normally the UI thread.
 */
package com.meldetia.bubbo140;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlertUtil {
	public static void showDialog(final Activity activity, String msg) {

		// With setCancelable(false) the only thing that closes this message is the delayed dismiss
		// below.
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.msg_confirm_popup);
		TextView text = (TextView) dialog.findViewById(R.id.msg_box_content);
		text.setText(msg);
		// The dismiss is posted before show() and runs 1200 ms later, so the message is visible
		// for about 1.2 seconds.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        dialog.dismiss();
		    }
		}, 1200L);
		dialog.show();
	}

	/**
	 * The same callback pair serves the end-game, title-screen and tapped-message dialogs, so one
	 * implementation must handle a next-game tap coming from any of them.
	 */
	public interface DialogCloseListener {
		public void onNextGameClick(Dialog dialog);
		public void onShareClick();
	}
	
	public static void showEndGameDialog(final Activity activity,int this_game_score,int high_score, final DialogCloseListener dialogCloseListener) {



		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.end_game_popup);
		
		TextView msg_box_score = (TextView)dialog.findViewById(R.id.msg_box_score);
		// The empty-string concatenation turns the int into text; passing the bare int to setText
		// would make TextView treat it as a string resource id.
		msg_box_score.setText(""+this_game_score);
		
		TextView msg_box_highscore = (TextView)dialog.findViewById(R.id.msg_box_highscore);
		msg_box_highscore.setText(""+high_score);
		
		ImageButton btn_msg_box_share  = (ImageButton)dialog.findViewById(R.id.btn_msg_box_share);
		btn_msg_box_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCloseListener.onShareClick();
			}
		});
		
		final ImageButton btn_msg_box_next_game  = (ImageButton)dialog.findViewById(R.id.btn_msg_box_next_game);
		btn_msg_box_next_game.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCloseListener.onNextGameClick(dialog);
			}
		});
		// The button is disabled before show() and only re-enabled by the handler 1500 ms later,
		// so taps in the first 1.5 seconds are ignored.
		btn_msg_box_next_game .setEnabled(false);
		dialog.show();
		
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	btn_msg_box_next_game.setEnabled(true);
		    }
		}, 1500L);

	}
	
	public static void showTitleScreenDialog(final Activity activity, int highscore , final DialogCloseListener dialogCloseListener) {



		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);		 
		// Both window dimensions are set to MATCH_PARENT so the title screen fills the screen
		// instead of wrapping its content.
		dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.title_screen);
		TextView title_screen_highscore = (TextView)dialog.findViewById(R.id.title_screen_highscore);
		title_screen_highscore.setText(""+highscore);
		
		ImageButton btn_title_screen_start_game = (ImageButton)dialog.findViewById(R.id.btn_title_screen_start_game);
		btn_title_screen_start_game.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The start button reuses onNextGameClick and passes this dialog, so the listener
				// is responsible for dismissing the title screen.
				dialogCloseListener.onNextGameClick(dialog);
				
			}
		});
		
		ImageButton btn_title_screen_share = (ImageButton)dialog.findViewById(R.id.btn_title_screen_share);
		btn_title_screen_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				dialogCloseListener.onShareClick();
				
			}
		});
		
		dialog.show();

	}
	
	
	/**
	 * Uses the default dialog theme. A tap on the message hands the dialog to onNextGameClick, so
	 * the listener can dismiss it.
	 */
	public static void showDialog(final Activity activity, String msg,
			final DialogCloseListener dialogCloseListener) {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.msg_confirm_popup);
		TextView text = (TextView) dialog.findViewById(R.id.msg_box_content);
		text.setText(msg);
		// The message text is the only tap target, and the dialog stays open until the listener
		// dismisses it.
		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialogCloseListener.onNextGameClick(dialog);
			}
		});

		dialog.show();

	}

}
