/*
 * Orders DayFortune objects by zodiacIndex, ascending, returning -1, 0 or 1 from an int comparison
 * of the two values. It keeps its DayActivity and an ascending flag that starts true.
 */
package com.pridelin.starluck.activity;

import java.util.Comparator;

import com.pridelin.starluck.member.DayFortune;

final class DateOrderComparator
    implements Comparator
{
    final DayActivity activity;
    boolean ascending;

    public DateOrderComparator(DayActivity paramDayActivity)
    {
        this.activity = paramDayActivity;
        this.ascending = true;
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2)
    {
        DayFortune localDayFortune1 = (DayFortune)paramObject1;
        DayFortune localDayFortune2 = (DayFortune)paramObject2;
        // Both zodiacIndex values are unboxed, so a null one throws NullPointerException; indexes
        // 5 and 2 compare as 1.
        return localDayFortune1.zodiacIndex.intValue() > localDayFortune2.zodiacIndex.intValue() ? 1
                : localDayFortune1.zodiacIndex.intValue() == localDayFortune2.zodiacIndex.intValue() ? 0 : -1;
    }
}
