package syrovo.com.syrovo.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import syrovo.com.syrovo.R;

/**
 * Untitled, transparent, non-cancellable progress dialog, so the code that shows it must also
 * dismiss it.
 */
public class LoadingDialog extends Dialog {
	
	public ImageView mLoadingImage = null;
	public TextView mLoadingStatus = null;
	
	public LoadingDialog(Context context) {
		super(context);
		
		// 다이얼로그에 타이틀바를 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 다이얼로그에 프로그레스바 레이아웃을 설정
		setContentView(R.layout.dialog_progress);

		// 다이얼로그 배경을 투명으로 만든다.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		// 뒤로 가기 버튼으로 다이얼로그가 닫히지 않도록 설정
		setCancelable(false);
	}
	
	/**
	 * Same as the one-argument constructor, but also sets the status text from a string resource
	 * id.
	 */
	public LoadingDialog(Context context, int res_id) {
		super(context);
		
		// 다이얼로그에 타이틀바를 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 다이얼로그에 프로그레스바 레이아웃을 설정
		setContentView(R.layout.dialog_progress);
		((TextView)findViewById(R.id.loading_status)).setText(res_id);

		// 다이얼로그 배경을 투명으로 만든다.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		// 뒤로 가기 버튼으로 다이얼로그가 닫히지 않도록 설정
		setCancelable(false);
	}
	
}
