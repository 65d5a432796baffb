/*
 * Holds the style and content of one text item as JSON-mapped fields: font references, colors,
 * alpha and size numbers, layer order, alignment and flags. Each field is tied to a snake_case key
 * by its annotation and stored exactly as set, with no parsing, defaults or range checks in this
 * class. Unset strings read back as null, and unset numbers and flags as 0 or false.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class Text {

	@SerializedName("font_path")
	private String fontPath;

	/**
	 * Kept as double, unlike font_size and the alpha fields, so fractional JSON values survive
	 * here, whereas a Gson reader rejects a value such as 2.5 for an int field.
	 */
	@SerializedName("border_width")
	private double borderWidth;

	/**
	 * Whole numbers only; this class fixes no scale and clamps nothing, so the range is whatever
	 * the JSON carries.
	 */
	@SerializedName("text_alpha")
	private int textAlpha;

	@SerializedName("background_alpha")
	private int backgroundAlpha;

	/**
	 * Declared int, so a scale such as 1.5 in the JSON cannot be held here.
	 */
	@SerializedName("initial_scale")
	private int initialScale;

	@SerializedName("font_size")
	private int fontSize;

	/**
	 * Colors are kept as raw strings; no format is parsed or checked here, so a malformed value
	 * only shows up where it is later used.
	 */
	@SerializedName("border_color")
	private String borderColor;

	@SerializedName("type")
	private String type;

	/**
	 * A plain string, unrelated in type to the Platform class in this package.
	 */
	@SerializedName("platform")
	private String platform;

	@SerializedName("content")
	private String content;

	@SerializedName("font_name")
	private String fontName;

	@SerializedName("style_name")
	private String styleName;

	@SerializedName("font_url")
	private String fontUrl;

	@SerializedName("layer_weight")
	private int layerWeight;

	/**
	 * Stored beside textColor with no link between them; nothing here clears or ignores the color
	 * fields when this flag is true.
	 */
	@SerializedName("use_effect_default_color")
	private boolean useEffectDefaultColor;

	@SerializedName("background_color")
	private String backgroundColor;

	@SerializedName("has_shadow")
	private boolean hasShadow;

	@SerializedName("text_color")
	private String textColor;

	@SerializedName("id")
	private String id;

	@SerializedName("font_title")
	private String fontTitle;

	@SerializedName("letter_spacing")
	private double letterSpacing;

	/**
	 * An int code with no constants or checks here, so any integer from the JSON is accepted.
	 */
	@SerializedName("alignment")
	private int alignment;

	public void setFontPath(String fontPath){
		this.fontPath = fontPath;
	}

	public String getFontPath(){
		return fontPath;
	}

	public void setBorderWidth(double borderWidth){
		this.borderWidth = borderWidth;
	}

	public double getBorderWidth(){
		return borderWidth;
	}

	public void setTextAlpha(int textAlpha){
		this.textAlpha = textAlpha;
	}

	public int getTextAlpha(){
		return textAlpha;
	}

	public void setBackgroundAlpha(int backgroundAlpha){
		this.backgroundAlpha = backgroundAlpha;
	}

	public int getBackgroundAlpha(){
		return backgroundAlpha;
	}

	public void setInitialScale(int initialScale){
		this.initialScale = initialScale;
	}

	public int getInitialScale(){
		return initialScale;
	}

	public void setFontSize(int fontSize){
		this.fontSize = fontSize;
	}

	public int getFontSize(){
		return fontSize;
	}

	public void setBorderColor(String borderColor){
		this.borderColor = borderColor;
	}

	public String getBorderColor(){
		return borderColor;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setPlatform(String platform){
		this.platform = platform;
	}

	public String getPlatform(){
		return platform;
	}

	public void setContent(String content){
		this.content = content;
	}

	public String getContent(){
		return content;
	}

	public void setFontName(String fontName){
		this.fontName = fontName;
	}

	public String getFontName(){
		return fontName;
	}

	public void setStyleName(String styleName){
		this.styleName = styleName;
	}

	public String getStyleName(){
		return styleName;
	}

	public void setFontUrl(String fontUrl){
		this.fontUrl = fontUrl;
	}

	public String getFontUrl(){
		return fontUrl;
	}

	public void setLayerWeight(int layerWeight){
		this.layerWeight = layerWeight;
	}

	public int getLayerWeight(){
		return layerWeight;
	}

	public void setUseEffectDefaultColor(boolean useEffectDefaultColor){
		this.useEffectDefaultColor = useEffectDefaultColor;
	}

	public boolean isUseEffectDefaultColor(){
		return useEffectDefaultColor;
	}

	public void setBackgroundColor(String backgroundColor){
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundColor(){
		return backgroundColor;
	}

	public void setHasShadow(boolean hasShadow){
		this.hasShadow = hasShadow;
	}

	public boolean isHasShadow(){
		return hasShadow;
	}

	public void setTextColor(String textColor){
		this.textColor = textColor;
	}

	public String getTextColor(){
		return textColor;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setFontTitle(String fontTitle){
		this.fontTitle = fontTitle;
	}

	public String getFontTitle(){
		return fontTitle;
	}

	public void setLetterSpacing(double letterSpacing){
		this.letterSpacing = letterSpacing;
	}

	public double getLetterSpacing(){
		return letterSpacing;
	}

	public void setAlignment(int alignment){
		this.alignment = alignment;
	}

	public int getAlignment(){
		return alignment;
	}

	/**
	 * Lists all 22 fields under their JSON key names in declaration order, each in single quotes;
	 * content is printed verbatim, so logging this reproduces whatever text the item carries.
	 */
	@Override
 	public String toString(){
		return 
			"Text{" + 
			"font_path = '" + fontPath + '\'' + 
			",border_width = '" + borderWidth + '\'' + 
			",text_alpha = '" + textAlpha + '\'' + 
			",background_alpha = '" + backgroundAlpha + '\'' + 
			",initial_scale = '" + initialScale + '\'' + 
			",font_size = '" + fontSize + '\'' + 
			",border_color = '" + borderColor + '\'' + 
			",type = '" + type + '\'' + 
			",platform = '" + platform + '\'' + 
			",content = '" + content + '\'' + 
			",font_name = '" + fontName + '\'' + 
			",style_name = '" + styleName + '\'' + 
			",font_url = '" + fontUrl + '\'' + 
			",layer_weight = '" + layerWeight + '\'' + 
			",use_effect_default_color = '" + useEffectDefaultColor + '\'' + 
			",background_color = '" + backgroundColor + '\'' + 
			",has_shadow = '" + hasShadow + '\'' + 
			",text_color = '" + textColor + '\'' + 
			",id = '" + id + '\'' + 
			",font_title = '" + fontTitle + '\'' + 
			",letter_spacing = '" + letterSpacing + '\'' + 
			",alignment = '" + alignment + '\'' + 
			"}";
		}
}
