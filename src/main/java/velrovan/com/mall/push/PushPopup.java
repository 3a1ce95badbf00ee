/*
 * Shows a full-screen, title-less popup for a push message. onCreate reads title, img_url and
 * link_url from the launching intent, shows the title in a bundled font, and shows the image area
 * only when an image URL is given. onClick closes the popup. On OK it also hands an http or https
 * link to MainActivity's web view, so link_url is the state the two methods share.
 */
package velrovan.com.mall.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import velrovan.com.mall.MainActivity;
import velrovan.com.mall.R;

public class PushPopup extends Activity implements OnClickListener{

	private ImageView image_pop_img;
	private String link_url="";	   //url储存空间
	private TextView push_content;
	private Button push_ok,push_cancle;
	private LinearLayout image_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_dim);
		
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "simhei.ttf");
		image_pop_img = findViewById(R.id.image_pop_img);
		push_content = findViewById(R.id.push_content);
		push_content.setTypeface(typeFace);
		image_layout = findViewById(R.id.image_layout);
		
		push_ok = findViewById(R.id.push_ok);
		push_ok.setOnClickListener(this);
		push_cancle = findViewById(R.id.push_cancle);
		push_cancle.setOnClickListener(this);
		Intent intent = getIntent();
		if(intent!=null){ 
			String str_title = intent.getStringExtra("title");
			String str_img = intent.getStringExtra("img_url");
			// This may become null when the extra is absent; isWebUrl returns false for null, so
			// OK then just closes.
			link_url = intent.getStringExtra("link_url");
			push_content.setText(str_title);
			// A value shorter than three characters counts as no image: an empty string or "ab"
			// hides the image area instead of loading.
			if(str_img!=null&&str_img.length()>=3){
				image_layout.setVisibility(View.VISIBLE);
				Picasso.with(this)
               .load(str_img)
               .placeholder(R.drawable.push_default_img)
               .into(image_pop_img); 
			}else{
				image_layout.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_ok:
			// finish() does not end this method, so the link check and the handover to
			// MainActivity still run after it.
			this.finish();
			if (isWebUrl(link_url)) {
				MainActivity activity = (MainActivity) MainActivity.context;
			    activity.setWebViewUrl(link_url);  //跳转到相关地址
			}
			break;
		case R.id.push_cancle:
			this.finish();
			break;
		}
	}

	public static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
