/*
 * Holds the TFG values as public fields, plus an ImageList list, with no behavior.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class TfgEntity{
	
	public int TFGId;
	public String TFGName;
	public String TFGArea;
	public String TFGPhone;
	public String TFGPhoto;
	public String TFGIntroduction;
	public int TFGType;
	public ArrayList<ImageList> ImageList;
	
}
