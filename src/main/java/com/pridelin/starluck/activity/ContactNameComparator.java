/*
 * Orders ContactItem objects by their integer position field, smallest first, so a sort with it
 * lists contacts in position order whatever their names. It holds the owning ImportContactActivity
 * and a Collator for the default locale, created once per comparator.
 */
package com.pridelin.starluck.activity;

import java.text.Collator;
import java.util.Comparator;

import com.pridelin.starluck.member.ContactItem;

final class ContactNameComparator
    implements Comparator
{
    final ImportContactActivity activity;
    private final Collator collator;

    ContactNameComparator(ImportContactActivity paramImportContactActivity)
    {
        this.activity = paramImportContactActivity;
        this.collator = Collator.getInstance();
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2)
    {
        // Both arguments must be ContactItem, or these casts throw ClassCastException.
        ContactItem localContactItem1 = (ContactItem)paramObject1;
        ContactItem localContactItem2 = (ContactItem)paramObject2;
        // The result is 1, 0 or -1 from a plain numeric comparison; for example, positions 3 and 7
        // give -1, so the item at 3 sorts first.
        int i;
        if (localContactItem1.position > localContactItem2.position)
        {
            i = 1;
        }
        else if (localContactItem1.position == localContactItem2.position)
        {
            i = 0;
        }
        else if (localContactItem1.position < localContactItem2.position)
        {
            i = -1;
        }
        else
        {
            i = this.collator.compare(Integer.valueOf(localContactItem1.position), Integer.valueOf(localContactItem2.position));
        }
        return i;
    }
}
