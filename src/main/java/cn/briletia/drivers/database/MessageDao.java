/*
 * Stores messages per user: each row holds key columns plus the full Message bean, which
 * JsonBeanDao serializes into _data. Rows are keyed by message id joined with the receiver
 * identifier. Removal is soft: markDeleted sets the deleted flag, and every count and query skips
 * flagged rows, except getMaxMessageId when allowDeleted is true. Listing and unread counting also
 * leave out one fixed subject, while countMessages does not.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.model.json.Message;
import cn.briletia.drivers.utils.ProfileHolder;

public class MessageDao extends JsonBeanDao {

    public static TableSchema messageTable = new TableSchema("message", "CREATE TABLE message (primary_key TEXT PRIMARY KEY, _id LONG, subject TEXT, unread SHORT, deleted SHORT, receiver TEXT, _data TEXT, time INTEGER " +
            ");" +
            "                                                             ");

    public MessageDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "message";
    }

    @Override
    protected Class getBeanClass() {
        return Message.class;
    }

    public static int getUnread(Cursor cursor) {
        // Reads the unread flag of the cursor's current row, so the cursor must include the unread
        // column.
        return cursor.getShort(cursor.getColumnIndex("unread"));
    }

    public void setUnread(String receiver, long messageId, boolean unread) {
        String sql = "update message set unread = ? where _id = ? and receiver= ?";
        // The message id is bound as a string, and only the matching receiver's row changes.
        getDatabase().execSQL(sql, new Object[]{unread ? 1 : 0, "" + messageId, receiver});
    }

    public int countMessages(String receiver) {
        String sql = "select count(*) from " + getTableName() + " where receiver = ? and deleted = 0";
        // Counts every non-deleted message of the receiver, whatever its subject.
        SQLiteStatement countMessagesStatement = getDatabase().compileStatement(sql);
        countMessagesStatement.bindString(1, receiver);
        long rst = countMessagesStatement.simpleQueryForLong();
        countMessagesStatement.close();
        return (int) rst;
    }

    public void markDeleted(String receiver, long messageId) {
        String sql = "update message set deleted = ? where _id = ? and receiver= ? and deleted = 0";
        // The deleted = 0 condition makes a second call on the same message change nothing.
        getDatabase().execSQL(sql, new Object[]{1, "" + messageId, receiver});
    }

    public Cursor queryByIdAndReceiver(String receiver, long messageId) {
        String sql = "select * from message where _id = ? and deleted = 0 and receiver = ? ";
        return getDatabase().rawQuery(sql, new String[]{"" + messageId, receiver});
    }

    public Message toMessage(Cursor cursor) {
        // Decodes the row's _data column, so the cursor must include it; both query methods here
        // select it.
        return (Message) readBean(cursor);
    }

    public Cursor queryMessages(String receiver) {
        String sql = "select _id, subject, unread, deleted, _data, time from message "
                + "where receiver = ? and subject != ? "
                + "and deleted = 0 order by time desc";
        // Rows come newest first by time, leaving out deleted rows and rows with the fixed
        // subject.
        return getDatabase().rawQuery(sql, new String[]{receiver, "用户反馈"});
    }

    public int countUnread(String receiver) {
        int unreadCount = 0;
        try {
            // A null receiver, or any exception during the query, yields 0.
            if (receiver != null) {
                String sql = "select count(*) count from message where receiver = ? and subject != ? and unread= 1 and deleted = 0";
                Cursor cursor = getDatabase().rawQuery(sql, new String[]{receiver, "用户反馈"});
                cursor.moveToNext();
                unreadCount = cursor.getInt(0);
                cursor.close();
                return unreadCount;
            }
        } catch (Exception exception) {
        }
        return unreadCount;
    }

    public long getMaxMessageId(String receiver, boolean allowDeleted) {
        String sql = "select max(_id) from " + getTableName() + " where " + "receiver" + " = ?" + (
                allowDeleted ? "" : " and deleted = 0"
        );
        // With allowDeleted true, soft-deleted rows count too. Any exception from the query
        // returns 0.
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        statement.bindString(1, receiver);
        try {
            long rst = statement.simpleQueryForLong();
            statement.close();
            return rst;
        } catch (Exception e) {
            return 0L;
        }
    }

    protected ContentValues toContentValues(Message message) {
        ContentValues values = new ContentValues();
        String userIdentifier = ProfileHolder.getInstance(context).getUserIdentifier(context);
        // Example: message id 42 for user u1 gives primary key "42u1", so the same message id can
        // be stored once per user.
        values.put("primary_key", String.valueOf(message.getMessage_id()) + userIdentifier);
        values.put("_id", Long.valueOf(message.getMessage_id()));
        values.put("receiver", userIdentifier);
        values.put("subject", message.getSubject());
        // Every write marks the message unread and not deleted, so replacing an existing row
        // through insertAll resets both flags.
        values.put("deleted", 0);
        values.put("unread", 1);
        values.put("time", message.getTime());
        return values;
    }

    @Override
    public long getMaxId() {
        // Scopes the maximum to the current user and includes deleted rows.
        return getMaxMessageId(ProfileHolder.getInstance(context).getUserIdentifier(context), true);
    }

    @Override
    protected ContentValues toContentValues(JSONBean bean) {
        return toContentValues((Message) bean);
    }
}
