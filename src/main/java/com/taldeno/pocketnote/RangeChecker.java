package com.taldeno.pocketnote;

public final class RangeChecker
{

	public RangeChecker()
	{
	}

	/**
	 * Checks value against an upper bound chosen by range: range=1 allows 0..7, 2 allows 0..3, 3 and 5 allow
	 * 0..1, 4 allows 0..4.
	 */
	public static boolean isInRange(int value, int range)
	{
		boolean flag = false;
		// Any other range yields false.
		switch(range)
		{
			case 1:
				if(value >= 0 && value < 8)
					flag = true;
				else
					flag = false;
				break;

			case 2:
				if(value >= 0 && value < 4)
					flag = true;
				else
					flag = false;
				break;

			case 3:
				if(value >= 0 && value < 2)
					flag = true;
				else
					flag = false;
				break;

			case 4:
				if(value >= 0 && value < 5)
					flag = true;
				else
					flag = false;
				break;

			case 5:
				if(value >= 0 && value < 2)
					flag = true;
				else
					flag = false;
				break;
		}
		return flag;
	}
}
