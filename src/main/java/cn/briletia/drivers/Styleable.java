/*
 * Holds attribute id arrays and their index constants for reading custom XML attributes. Each
 * int[] lists R.attr ids, and each constant named after that array plus an attribute gives the
 * position of that id in it, so a TypedArray obtained with the array is read at that index.
 * Correctness rests on every constant equaling its id's position, so inserting, removing or
 * reordering an id means renumbering each constant after it.
 */
package cn.briletia.drivers;

public final class Styleable {
	/**
	 * Eight ids, read at indexes 0 through 7; for example, R.attr.imageUrl sits sixth, so its
	 * constant is 5.
	 */
	public static final int[] AsyncImageView = {
		R.attr.imageLayout, R.attr.loadingBackground, R.attr.loadFailedDrawable, R.attr.loadingImageResource,
		R.attr.loadFailedImageResource, R.attr.imageUrl, R.attr.scaleType, R.attr.progressStyle
	};

	public static final int AsyncImageView_imageLayout = 0;
	public static final int AsyncImageView_loadingBackground = 1;
	public static final int AsyncImageView_loadFailedDrawable = 2;
	public static final int AsyncImageView_loadingImageResource = 3;
	public static final int AsyncImageView_loadFailedImageResource = 4;
	public static final int AsyncImageView_imageUrl = 5;
	public static final int AsyncImageView_scaleType = 6;
	public static final int AsyncImageView_progressStyle = 7;
	
	/**
	 * Six ids in the order background color, start color, end color, thickness, start angle and
	 * angle; an appended id would take index 6.
	 */
	public static final int[] RingView = {
		R.attr.ring_background_color,R.attr.ring_start_color,R.attr.ring_end_color,R.attr.ring_thickness,R.attr.ring_start_angle,R.attr.ring_angle
	};
	
	public static final int RingView_ring_background_color = 0;
	public static final int RingView_ring_start_color = 1;
	public static final int RingView_ring_end_color = 2;
	public static final int RingView_ring_thickness = 3;
	public static final int RingView_ring_start_angle = 4;
	public static final int RingView_ring_angle = 5;
	
	/**
	 * Three ids; R.attr.maxLines is second, so AutoResizeTextView_maxLines is 1.
	 */
	public static final int[] AutoResizeTextView = {R.attr.minTextSize, R.attr.maxLines,R.attr.autoResize};
	public static final int AutoResizeTextView_minTextSize = 0;
	public static final int AutoResizeTextView_maxLines = 1;
	public static final int AutoResizeTextView_autoResize = 2;
	
	/**
	 * A one-element array, so its only attribute is read at index 0.
	 */
	public static final int[] BaseProgressView = {R.attr.anim_duration};
	public static final int BaseProgressView_anim_duration = 0;
	
	/**
	 * Three ids for the background, start and end colors at indexes 0, 1 and 2, matching the
	 * constants below.
	 */
	public static final int[] ColorBarView = {R.attr.colorbar_background_color,R.attr.colorbar_start_color,R.attr.colorbar_end_color};
	public static final int ColorBarView_colorbar_background_color = 0;
	public static final int ColorBarView_colorbar_start_color = 1;
	public static final int ColorBarView_colorbar_end_color = 2;
	
	/**
	 * Four ids read at 0 to 3; R.attr.image_radius is last, which gives it index 3.
	 */
	public static final int[] CricleImageView = {R.attr.cricle_color,R.attr.cricle_width,R.attr.is_show_cricle,R.attr.image_radius};
	public static final int CricleImageView_cricle_color = 0;
	public static final int CricleImageView_cricle_width = 1;
	public static final int CricleImageView_is_show_cricle = 2;
	public static final int CricleImageView_image_radius = 3;
	
	/**
	 * Five ids; R.attr.page_count comes last, so CirclePageIndicator_page_count is 4.
	 */
	public static final int[] CirclePageIndicator = {R.attr.circle_radius, R.attr.circle_interval, R.attr.circle_color, R.attr.circle_selected_color, R.attr.page_count};
	public static final int CirclePageIndicator_circle_radius = 0;
	public static final int CirclePageIndicator_circle_interval = 1;
	public static final int CirclePageIndicator_circle_color = 2;
	public static final int CirclePageIndicator_circle_selected_color = 3;
	public static final int CirclePageIndicator_page_count = 4;
	
	/**
	 * Eight ids: five point attributes at indexes 0 to 4, then three wave attributes at 5 to 7.
	 */
	public static final int[] WavingPoints = {R.attr.point_num, R.attr.point_radius, R.attr.point_interval_space, R.attr.point_interval_radian_time, R.attr.point_color, R.attr.wave_time, R.attr.wave_interval_time, R.attr.wave_amplitude};
	public static final int WavingPoints_point_num = 0;
	public static final int WavingPoints_point_radius = 1;
	public static final int WavingPoints_point_interval_space = 2;
	public static final int WavingPoints_point_interval_radian_time = 3;
	public static final int WavingPoints_point_color = 4;
	public static final int WavingPoints_wave_time = 5;
	public static final int WavingPoints_wave_interval_time = 6;
	public static final int WavingPoints_wave_amplitude = 7;
	
	/**
	 * Six ids; the two text appearance ids sit at 3 and 4, and R.attr.showdivider is sixth, at
	 * index 5.
	 */
	public static final int[] TwoLineView = {R.attr.icon, R.attr.title, R.attr.details, R.attr.titleTextAppearance, R.attr.detailsTextAppearance, R.attr.showdivider};
	public static final int TwoLineView_icon = 0;
	public static final int TwoLineView_title = 1;
	public static final int TwoLineView_details = 2;
	public static final int TwoLineView_titleTextAppearance = 3;
	public static final int TwoLineView_detailsTextAppearance = 4;
	public static final int TwoLineView_showdivider = 5;
	
	/**
	 * Three ids, with R.attr.maxEms last, at index 2.
	 */
	public static final int[] FontTextView = {R.attr.text_font, R.attr.text_width_limit, R.attr.maxEms};
	public static final int FontTextView_text_font = 0;
	public static final int FontTextView_text_width_limit = 1;
	public static final int FontTextView_maxEms = 2;
	
	/**
	 * Nine ids: four corner radii at 0 to 3, the four matching auto flags at 4 to 7 in the same
	 * corner order, then R.attr.hardwareAcc at 8.
	 */
	public static final int[] RoundedViewGroup = {R.attr.topLeftRadius, R.attr.topRightRadius, R.attr.bottomLeftRadius, R.attr.bottomRightRadius, R.attr.topLeftAuto, R.attr.topRightAuto, R.attr.bottomLeftAuto, R.attr.bottomRightAuto, R.attr.hardwareAcc};
	public static final int RoundedViewGroup_topLeftRadius = 0;
	public static final int RoundedViewGroup_topRightRadius = 1;
	public static final int RoundedViewGroup_bottomLeftRadius = 2;
	public static final int RoundedViewGroup_bottomRightRadius = 3;
	public static final int RoundedViewGroup_topLeftAuto = 4;
	public static final int RoundedViewGroup_topRightAuto = 5;
	public static final int RoundedViewGroup_bottomLeftAuto = 6;
	public static final int RoundedViewGroup_bottomRightAuto = 7;
	public static final int RoundedViewGroup_hardwareAcc = 8;
	/**
	 * Two ids, with the sector count at 0 and the sector width at 1.
	 */
	public static final int[] DottedRingView = {R.attr.sector_num, R.attr.sector_width};
	public static final int DottedRingView_sector_num = 0;
	public static final int DottedRingView_sector_width = 1;
	
	/**
	 * Five ids; R.attr.progress is fourth, so StarRatingBar_progress is 3, and
	 * R.attr.ignorePressed is last, at 4.
	 */
	public static final int[] StarRatingBar = {
		R.attr.starInterval, R.attr.starCount, R.attr.starDrawable, R.attr.progress,
		R.attr.ignorePressed
	};
	
	public static final int StarRatingBar_starInterval = 0;
	public static final int StarRatingBar_starCount = 1;
	public static final int StarRatingBar_starDrawable = 2;
	public static final int StarRatingBar_progress = 3;
	public static final int StarRatingBar_ignorePressed = 4;
	
	/**
	 * Three ids, read at 0, 1 and 2 in the order anim, alpha, sizeRate.
	 */
	public static final int[] ButterflyLoading = {R.attr.anim, R.attr.alpha, R.attr.sizeRate};
	public static final int ButterflyLoading_anim = 0;
	public static final int ButterflyLoading_alpha = 1;
	public static final int ButterflyLoading_sizeRate = 2;

	/**
	 * Nineteen ids over five lines of four, four, four, four and three, so the last one,
	 * R.attr.ptrDrawableBottom, is at index 18.
	 */
	public static final int[] PullToRefresh = {
		R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor,
		R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart,
		R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance,
		R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling,
		R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom
	};

	/**
	 * Each constant counts across the lines above: the first line yields 0 to 3, the second 4 to
	 * 7, and so on; ptrMode, which starts the second line, is 4.
	 */
	public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
	public static final int PullToRefresh_ptrHeaderBackground = 1;
	public static final int PullToRefresh_ptrHeaderTextColor = 2;
	public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
	public static final int PullToRefresh_ptrMode = 4;
	public static final int PullToRefresh_ptrShowIndicator = 5;
	public static final int PullToRefresh_ptrDrawable = 6;
	public static final int PullToRefresh_ptrDrawableStart = 7;
	public static final int PullToRefresh_ptrDrawableEnd = 8;
	public static final int PullToRefresh_ptrOverScroll = 9;
	public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
	public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	public static final int PullToRefresh_ptrAnimationStyle = 12;
	public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
	public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
	public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
	public static final int PullToRefresh_ptrAdapterViewBackground = 16;
	public static final int PullToRefresh_ptrDrawableTop = 17;
	public static final int PullToRefresh_ptrDrawableBottom = 18;
	
	/**
	 * Eight ids; R.attr.orientation is last, at index 7, with the bottom and top offsets at 2 and
	 * 3.
	 */
	public static final int[] SlidingDrawer = {R.attr.handle, R.attr.content, R.attr.bottomOffset, R.attr.topOffset, R.attr.allowSingleTap, R.attr.animateOnClick, R.attr.collapseByFling, R.attr.orientation};
	public static final int SlidingDrawer_handle = 0;
	public static final int SlidingDrawer_content = 1;
	public static final int SlidingDrawer_bottomOffset = 2;
	public static final int SlidingDrawer_topOffset = 3;
	public static final int SlidingDrawer_allowSingleTap = 4;
	public static final int SlidingDrawer_animateOnClick = 5;
	public static final int SlidingDrawer_collapseByFling = 6;
	public static final int SlidingDrawer_orientation = 7;
	
	/**
	 * Seventeen ids on one line, at indexes 0 to 16; R.attr.spb_colors is twelfth, so its constant
	 * is 11.
	 */
	public static final int [] SmoothProgressBar = {R.attr.spbStyle, R.attr.spb_color, R.attr.spb_stroke_width, R.attr.spb_stroke_separator_length, R.attr.spb_sections_count, R.attr.spb_speed, R.attr.spb_progressiveStart_speed, R.attr.spb_progressiveStop_speed, R.attr.spb_interpolator, R.attr.spb_reversed, R.attr.spb_mirror_mode, R.attr.spb_colors, R.attr.spb_progressiveStart_activated, R.attr.spb_background, R.attr.spb_generate_background_with_colors, R.attr.spb_gradients, R.attr.spb_auto_activated};
	public static final int SmoothProgressBar_spbStyle = 0;
	public static final int SmoothProgressBar_spb_color = 1;
	public static final int SmoothProgressBar_spb_stroke_width = 2;
	public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
	public static final int SmoothProgressBar_spb_sections_count = 4;
	public static final int SmoothProgressBar_spb_speed = 5;
	public static final int SmoothProgressBar_spb_progressiveStart_speed = 6;
	public static final int SmoothProgressBar_spb_progressiveStop_speed = 7;
	public static final int SmoothProgressBar_spb_interpolator = 8;
	public static final int SmoothProgressBar_spb_reversed = 9;
	public static final int SmoothProgressBar_spb_mirror_mode = 10;
	public static final int SmoothProgressBar_spb_colors = 11;
	public static final int SmoothProgressBar_spb_progressiveStart_activated = 12;
	public static final int SmoothProgressBar_spb_background = 13;
	public static final int SmoothProgressBar_spb_generate_background_with_colors = 14;
	public static final int SmoothProgressBar_spb_gradients = 15;
	public static final int SmoothProgressBar_spb_auto_activated = 16;

	/**
	 * Two ids, with the digit count at 0 and the line color at 1.
	 */
	public static final int [] DigitPasswordView = {R.attr.digitNum, R.attr.lineColor};
	public static final int DigitPasswordView_digitNum = 0;
	public static final int DigitPasswordView_lineColor = 1;
	
	/**
	 * Three ids; R.attr.background here comes from the R class of this package, not android.R, and
	 * sits at index 0.
	 */
	public static final int [] SnapLayout = {R.attr.background, R.attr.infillDrawable, R.attr.type};
	public static final int SnapLayout_background = 0;
	public static final int SnapLayout_infillDrawable = 1;
	public static final int SnapLayout_type = 2;
	
	/**
	 * Two ids, with drawable at 0 and interval at 1.
	 */
	public static final int [] GIFView = {R.attr.drawable,R.attr.interval};
	public static final int GIFView_drawable = 0;
	public static final int GIFView_interval = 1;
	
	/**
	 * One id, read at index 0.
	 */
	public static final int [] TimelyTextView = {R.attr.anim_time};
	public static final int TimelyTextView_anim_time = 0;
	
	/**
	 * Two ids, with the width ratio at 0 and the height ratio at 1.
	 */
	public static final int [] FixedRateView = {R.attr.fixed_width_screen_ratio,R.attr.fixed_height_screen_ratio};
	public static final int FixedRateView_fixed_width_screen_ratio = 0;
	public static final int FixedRateView_fixed_height_screen_ratio = 1;
	
	/**
	 * Two ids, with the size ratio at 0 and the padding ratio at 1; as in every table here, the
	 * order and the constants must change together.
	 */
	public static final int [] QRCodeView = {R.attr.qr_bitmap_size_screen_width_ratio,R.attr.padding_ratio};
	public static final int QRCodeView_qr_bitmap_size_screen_width_ratio = 0;
	public static final int QRCodeView_padding_ratio = 1;
	
}
