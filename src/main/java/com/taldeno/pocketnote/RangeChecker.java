package com.taldeno.pocketnote;

public final class RangeChecker
{

	public RangeChecker()
	{
	}

	/**
	 * Checks i against an upper bound chosen by j: j=1 allows 0..7, 2 allows 0..3, 3 and 5 allow
	 * 0..1, 4 allows 0..4.
	 */
	public static boolean isInRange(int i, int j)
	{
		boolean flag = false;
		// Any other j yields false.
		switch(j)
		{
			case 1:
				if(i >= 0 && i < 8)
					flag = true;
				else
					flag = false;
				break;

			case 2:
				if(i >= 0 && i < 4)
					flag = true;
				else
					flag = false;
				break;

			case 3:
				if(i >= 0 && i < 2)
					flag = true;
				else
					flag = false;
				break;

			case 4:
				if(i >= 0 && i < 5)
					flag = true;
				else
					flag = false;
				break;

			case 5:
				if(i >= 0 && i < 2)
					flag = true;
				else
					flag = false;
				break;
		}
		return flag;
	}
}
