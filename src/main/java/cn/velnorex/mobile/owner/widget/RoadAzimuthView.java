/*
 * Maps a heading in degrees and a colour code to a drawable id, picking one of sixteen compass
 * images per colour set. The single static method tests upper bounds in ascending order, so the
 * first bound the value does not exceed picks the image. Most sectors are about 22 degrees wide,
 * and the values just below and just above 0 share image 1. No state is kept, so calls can be made
 * in any order.
 */
package cn.velnorex.mobile.owner.widget;

import cn.velnorex.emma.R;

public class RoadAzimuthView {

	/**
	 * value is in degrees; color selects the colour set (1 red, 2 orange, 3 blue). Returns 0 when
	 * color is not 1 to 3, and for negative value it returns the marker icon regardless of color.
	 */
	public static int azimuth(int value,int color)
	{
		// Stays 0 when a non-negative value meets a colour outside 1 to 3, because none of the
		// switches below has a default branch.
		int resId = 0;
		// Negative values are caught first and values above 348 next, so the ascending bound
		// checks that follow only ever see 0 to 348.
		if (value < 0) 
		{
			resId = R.drawable.icon_marka;
		} 
		else if(value > 348)
		  {   switch (color)
		      {    case 1:
		    	       resId= R.drawable.compass_red1;
		    	       // There is no upper limit on this branch, so 400 or 720 also land on image
		    	       // 1, just like 355.
		    	       break;
		    	 case 2:
		    		   resId= R.drawable.compass_orange1;
		    		   break;
		    	 case 3:
		    		   resId= R.drawable.compass_blue1;
		    		   break;
		      }	
		  }  
		else if (value <= 13)
		  {  switch (color)
		      {  case 1:
	    	         resId= R.drawable.compass_red1;
	    	         // Together with the branch above, image 1 covers 349 round to 13; for
	    	         // example, 355 and 5 both give compass_red1 for color 1.
	    	         break;
	    	    case 2:
	    		     resId= R.drawable.compass_orange1;
	    		     break;
	    	    case 3:
	    		     resId= R.drawable.compass_blue1;
	    		     break;
		      }	
		  }  
		else if (value <= 35)
		  {    switch (color)
		         {   case 1:
	    	             resId= R.drawable.compass_red2;
	    	             // Reached only for 14 to 35, since 0 to 13 were taken above; 20 fails
	    	             // value <= 13 and passes value <= 35, giving image 2.
	    	             break;
	    	         case 2:
	    		         resId= R.drawable.compass_orange2;
	    		         break;
	    	         case 3:
	    		         resId= R.drawable.compass_blue2;
	    		         break;
		         }	
		  } 
		else if (value <= 57)
		  {    switch (color)
	             {
	    	         // Each later branch takes the next band and the next image number, so 57
	    	         // still gives image 3 and 58 gives image 4.
	    	         case 1:
	    	             resId= R.drawable.compass_red3;
	    	             break;
	    	         case 2:
	    		         resId= R.drawable.compass_orange3;
	    		         break;
	    	         case 3:
	    		         resId= R.drawable.compass_blue3;
	    		         break;
	             }	
		  } 
		else if (value <= 79)
		  {    switch (color)
	             {
	    	         case 1:
	    	             resId= R.drawable.compass_red4;
	    	             break;
	    	         case 2:
	    		         resId= R.drawable.compass_orange4;
	    		         break;
	    	         case 3:
	    		         resId= R.drawable.compass_blue4;
	    		         break;
	             }	
		  } 
		else if (value <= 101)
		  {    switch (color)
	             {
	    	         // Worked case: 90 fails the bounds 13, 35, 57 and 79, then passes 101, so
	    	         // color 3 gives compass_blue5.
	    	         case 1:
	    	             resId= R.drawable.compass_red5;
	    	             break;
	    	         case 2:
	    		         resId= R.drawable.compass_orange5;
	    		         break;
	    	         case 3:
	    		         resId= R.drawable.compass_blue5;
	    		         break;
	             }	
		  } 
		else if (value <= 123)
		  {    switch (color)
	             {
	    	         case 1:
	    	             resId= R.drawable.compass_red6;
	    	             break;
	    	         case 2:
	    		         resId= R.drawable.compass_orange6;
	    		         break;
	    	         case 3:
	    		         resId= R.drawable.compass_blue6;
	    		         break;
	             }	 
		  } 
		else if (value <= 145)
		  {    switch (color)
	             {
	    	         case 1:
	    	             resId= R.drawable.compass_red7;
	    	             break;
	    	         case 2:
	    		         resId= R.drawable.compass_orange7;
	    		         break;
	    	         case 3:
	    		         resId= R.drawable.compass_blue7;
	    		         break;
	             }	
		  } 
		else if (value <= 168)
		  {  switch (color)
	         {
	    	     // This band runs from 146 to 168, 23 degrees, so 168 still gives image 8 and 169
	    	     // gives image 9.
	    	     case 1:
	    	         resId= R.drawable.compass_red8;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange8;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue8;
	    		     break;
	         }	
		  }
		else if (value <= 190)
		  {  switch (color)
	         {
	    	     case 1:
	    	         resId= R.drawable.compass_red9;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange9;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue9;
	    		     break;
	         }	
		  } 
		else if (value <= 212)
		  {  switch (color)
              {
	    	     case 1:
	    	         resId= R.drawable.compass_red10;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange10;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue10;
	    		     break;
              }	
		  } 
		else if (value <= 232)
		  {   switch (color)
              {
	    	      // This band is narrower, 213 to 232, so 233 already moves on to image 12.
	    	      case 1:
	    	          resId= R.drawable.compass_red11;
	    	          break;
	    	      case 2:
	    		      resId= R.drawable.compass_orange11;
	    		      break;
	    	      case 3:
	    		      resId= R.drawable.compass_blue11;
	    		      break;
              }	
		  } 
		else if (value <= 254)
		  {  switch (color)
             {
	    	     case 1:
	    	         resId= R.drawable.compass_red12;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange12;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue12;
	    		     break;
             }	
		  } 
		else if (value <= 276)
		  {  switch (color)
             {
	    	     case 1:
	    	         resId= R.drawable.compass_red13;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange13;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue13;
	    		     break;
             }	
		  } 
		else if (value <= 298)
		  {  switch (color)
             {
	    	     case 1:
	    	         resId= R.drawable.compass_red14;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange14;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue14;
	    		     break;
             }	
		  } 
		else if (value <= 323)
		  {  switch (color)
             {
	    	     // The last two bands are 25 degrees wide each, 299 to 323 and 324 to 348.
	    	     case 1:
	    	         resId= R.drawable.compass_red15;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange15;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue15;
	    		     break;
             }	
		  } 
		else if (value <= 348)
		  {  switch (color)
             {
	    	     // 348 itself lands here as image 16, because the earlier value > 348 test only
	    	     // takes values strictly greater.
	    	     case 1:
	    	         resId= R.drawable.compass_red16;
	    	         break;
	    	     case 2:
	    		     resId= R.drawable.compass_orange16;
	    		     break;
	    	     case 3:
	    		     resId= R.drawable.compass_blue16;
	    		     break;
             }	
		  } 
		// A result of 0 means either a non-negative value with an unmatched colour, since negative
		// values always yield the marker.
		return resId;
	}
}
