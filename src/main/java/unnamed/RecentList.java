/*
 * Keeps a most-recent-first list of strings in memory and persists it to the RMS store "LASTLIST",
 * one record per entry. load rebuilds items from records 1..n. save deletes the store and rewrites
 * every entry in list order. addRecent moves or inserts an entry at the front and then saves. All
 * RMS errors are swallowed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Список последних использованных элементов, хранимый в RMS.
 *
 */
public final class RecentList {
   public static Vector items = new Vector();

   public static final void load() {
      RecordStore store = null;

      items = new Vector();

      try {
         store = RecordStore.openRecordStore("LASTLIST", true);
         int count = store.getNumRecords();

         // Records are read as IDs 1..count, which matches what save produces by rewriting a
         // freshly created store.
         for(int i = 1; i <= count; ++i) {
            byte[] record = store.getRecord(i);
            items.addElement(new String(record));
         }
      } catch (Exception e) {
      } finally {
         try {
            // If opening failed, store is null, and the resulting exception is caught here.
            store.closeRecordStore();
         } catch (Exception e) {
         }

      }

   }

   public static final void save() {
      try {
         // Deleting first makes the new store number its records from 1; a missing store throws
         // and is ignored.
         RecordStore.deleteRecordStore("LASTLIST");
      } catch (Exception e) {
      }

      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("LASTLIST", true);
         int count = items.size();

         for(int i = 0; i < count; ++i) {
            byte[] bytes = ((String)items.elementAt(i)).getBytes();
            store.addRecord(bytes, 0, bytes.length);
         }
      } catch (Exception e) {
      } finally {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }

      }

   }

   public static final void clear() {
      items.setSize(0);
      save();
   }

   public static final void addRecent(String entry) {
      int count;
      // The cap applies before insertion: with 5 or 6 items, the list is cut to 5 and the new
      // entry makes 6 (5 if it was a duplicate).
      if ((count = items.size()) > 5) {
         items.setSize(5);
         count = 5;
      }

      // Only the first equal entry is removed, so the entry ends up at the front once.
      for(int i = 0; i < count; ++i) {
         if (((String)items.elementAt(i)).equals(entry)) {
            items.removeElementAt(i);
            break;
         }
      }

      items.insertElementAt(entry, 0);
      save();
   }
}
