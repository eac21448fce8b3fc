/*
 * Draws its drawable clipped to a rounded rectangle in place of the usual ImageView drawing, and
 * loads images from a URL through Universal Image Loader with a placeholder. onMeasure sizes the
 * clip rectangle. onDraw turns the current drawable into a bitmap, scales it through a
 * BitmapShader so it covers the view, and fills the rectangle with that shader. The corner radius
 * comes from the borderRadius attribute when attributes are given. Both URL setters cancel any
 * pending load for this view before starting a new one.
 */
package com.zensanex.gym.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensanex.gym.R;
import com.zensanex.gym.common.utility.DisplayUtils;

/**
 * 自定义圆角头像
 */
public class RoundImageView extends ImageView {
	private RectF rect;
	private BitmapShader bitmapShader;
	/**
	 * Used as pixels when the view is built without attributes; with attributes, the styled value
	 * replaces it.
	 */
	private int borderRadius = 10;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	private String imgUrl;
	// 头像加载选项
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.img_head)
			.showImageForEmptyUri(R.mipmap.img_head)
			.showImageOnFail(R.mipmap.img_head)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint.setAntiAlias(true);
		rect = new RectF(0, 0, 0, 0);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RoundImageView);
			// The attribute's default is 10 dp converted to pixels, unlike the 10-pixel field
			// default.
			borderRadius = (int) a.getDimension(R.styleable.RoundImageView_borderRadius, DisplayUtils.dip2px(10.0f));
			a.recycle();
		}
	}
	/**
	 * A BitmapDrawable returns its bitmap directly. Any other drawable is rendered into a new
	 * ARGB_8888 bitmap at its intrinsic size, falling back to the view's size for a dimension it
	 * lacks, as with a color drawable. If that fallback is zero, createBitmap throws, so the view
	 * must already be laid out.
	 */
	private Bitmap toBitmap(Drawable drawable) {

		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth() <= 0 ? this.getWidth() : drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight() <= 0 ? this.getHeight() : drawable.getIntrinsicHeight();
			bitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}

		return bitmap;

	}
	/**
	 * Does not call super, so ImageView's own drawing, and with it the scale type, is not used.
	 * Nothing is drawn without a drawable, and a new bitmap and shader are created on every draw.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		if(this.getDrawable()==null){
			return;
		}else{
			Bitmap bitmap=toBitmap(this.getDrawable());
			//定制的变换Shader
			bitmapShader=new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
			//获取放大倍数             //                 固定大小-                   原图
			float scale=1.0f;
			// Taking the larger ratio makes the image cover both dimensions. Overflow is cropped
			// at the right or bottom, because the matrix only scales from the top-left. Example: a
			// 100x50 bitmap in a 200x200 view gives scaleW 2, scaleH 4 and scale 4, so the image
			// becomes 400x200 and only its left half shows.
			if(bitmap.getWidth()!=getWidth()||bitmap.getHeight()!=getHeight()){
				float scaleW = getWidth() * 1.0f / bitmap.getWidth();
				float scaleH= getHeight() * 1.0f / bitmap.getHeight();
				scale=Math.max(scaleW,scaleH);
			}
			//先将图片按比例放大或者缩小，再用shader来平铺
			matrix.setScale(scale, scale);
			bitmapShader.setLocalMatrix(matrix);
			paint.setShader(bitmapShader);
			//基于圆角来绘图(带有自定义属性x,y)
			canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
		}

	}
	/**
	 * The clip rectangle takes its sizes from the measure specs, starting at the origin.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		rect.set(0,0,MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));

	}

	/**
	 * Cancelling first keeps an earlier, slower request from replacing this image, and loader
	 * exceptions are swallowed, leaving the current drawable. The options show the placeholder
	 * while loading and for an empty or failed URL, and cache on disk only.
	 */
	public void setImgUrl(String url){
		imgUrl=url;
		try {
			ImageLoader.getInstance().cancelDisplayTask(this);
			ImageLoader.getInstance().displayImage(imgUrl,this,displayOptions);
		} catch (Exception e) {
		}

	}

	/**
	 * Loads the same way as setImgUrl, then sets the FIT_XY scale type after the load has started.
	 */
	public void setImgUrlFIT_XY(String url){
		imgUrl=url;
		try {
			ImageLoader.getInstance().cancelDisplayTask(this);
			ImageLoader.getInstance().displayImage(imgUrl,this,displayOptions);
		} catch (Exception e) {
		}
		setScaleType(ScaleType.FIT_XY);
	}

}
