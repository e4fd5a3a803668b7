package me.james.biuedittext;

    public final class R {
	public static final class attr {
	/**  
         * 文字的颜色
         */ 
        public static final int biu_text_color=0x7f0100a1;

		/**  
         * 文字的初始大小
         */
        public static final int biu_text_start_size=0x7f0100a2;
		
		/**  
         * 文字的缩放尺度
         */
        public static final int biu_text_scale=0x7f0100a3;
		
		/**  
         * 持续时长
         */
        public static final int biu_duration=0x7f0100a4;
		
		/**  
         * 文字飞行动画的类型
         */
        public static final int biu_type = 0x7f0100a5;

    }
    public static final class string {
        public static final int app_name = 0x7f060022;
    }
    public static final class id {
    	public static final int flydown=0x7f0d0021;
    	public static final int flyup=0x7f0d0022;
    }
    public static final class styleable {
		/**  
         * Attributes of the BiuEditStyle styleable.
         */
        public static final int[] BiuEditStyle = {
        	0x7f0100a1,
	        0x7f0100a2,
	        0x7f0100a3,
	        0x7f0100a4,
	        0x7f0100a5
        };
        
		/**  
         * <p>This symbol is the offset where the {@link R.attr#biu_text_color}
         * attribute's value can be found in the {@link #BiuEditStyle} array.
         */
		public static final int BiuEditStyle_biu_text_color = 0;

		/**  
         * <p>This symbol is the offset where the {@link R.attr#biu_text_start_size}
         * attribute's value can be found in the {@link #BiuEditStyle} array.
         */
		public static final int BiuEditStyle_biu_text_start_size = 1;

		/**  
         * <p>This symbol is the offset where the {@link R.attr#biu_text_scale}
         * attribute's value can be found in the {@link #BiuEditStyle} array.
         */
		public static final int BiuEditStyle_biu_text_scale = 2;

		/**  
         * <p>This symbol is the offset where the {@link R.attr#biu_duration}
         * attribute's value can be found in the {@link #BiuEditStyle} array.
         */
		public static final int BiuEditStyle_biu_duration= 3;

		/**  
         * <p>This symbol is the offset where the {@link R.attr#biu_type}
         * attribute's value can be found in the {@link #BiuEditStyle} array.
         */
		public static final int BiuEditStyle_biu_type=4;
	}
    public static final class dimen {
		/**  
         * 文字的初始大小
         */
        public static final int biu_text_start_size=0x7f070053;
    }
    public static final class color {
    	public static final int white=0x7f0c004f;
    }
}
