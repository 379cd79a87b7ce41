/*
 * Runs table reads and writes off the calling thread and hands the results back to it. Each public
 * method posts a Request2 to this instance's worker handler, with an operation code in arg1. The
 * worker runs the matching TableDao call, stores the outcome in the request and posts the same
 * request back to this handler. Back on the thread that built the instance, handleMessage passes
 * select results to onResult and query statements to onStatement, while insert, update and delete
 * results are dropped. All instances share one background looper, so requests from every instance
 * run one at a time, in the order they were sent.
 */
package com.alviria.map.server.dao;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.map.feature.MapFeature;

import java.util.HashMap;
import java.util.List;

import jsqlite.Stmt;

import org.locationtech.jts.geom.Envelope;

import text.validate.TextValidator;

/**
 *  数据库异步操作封装类
 */
public abstract class AsyncTableDao extends Handler {
    /**
     * Shared by all instances: the first constructor starts the background thread, and later ones
     * reuse its looper.
     */
    private static Looper looper = null;
    /**
     * Per-instance handler bound to the shared looper, so its handleMessage runs on the background
     * thread.
     */
    private Handler worker;

    public AsyncTableDao() {
        // The no-argument Handler constructor binds this handler to the constructing thread's
        // looper, which is where replies arrive. The constructor must therefore run on a thread
        // that has a looper, such as the main thread.
        super();
        // The class lock makes the null check and the thread start one step, so two instances
        // built at the same moment cannot start two threads.
        synchronized (AsyncTableDao.class) {
            if (looper == null){
                // The random suffix only varies the thread's name.
                String name = "OAsync" + Math.random() * 100;
                HandlerThread mHandlerThread = new HandlerThread(name);
                mHandlerThread.start();
                looper = mHandlerThread.getLooper();
            }
        }
        // createWorker can be overridden and is called from the constructor, so an override runs
        // before the subclass's own field initializers.
        this.worker = createWorker(looper);
    }

    /**
     * Carries one request's inputs to the worker thread and its result back. result is written on
     * the worker thread and read on the reply thread only after the message handoff.
     */
    class Request2 {
        public MapFeature feature;
        public Envelope geometry = null;
        /**
         * The shown callers always pass this handler, so replies come back to handleMessage below.
         */
        public Handler replyTo = null;
        public String table = null;
        public HashMap<String,String> fieldMap = null;
        public String where = null;
        /**
         * Holds a List<MapFeature> for selects, a Stmt for queries, or a Boolean for insert,
         * update and delete. It stays null when the worker skipped the request.
         */
        public Object result;

        public Request2(Handler replyTo){
            this.replyTo = replyTo;
        }

        public Request2(Handler replyTo,String table,HashMap<String,String> fieldMap,String where){
            this(replyTo);
            this.table = table;
            this.fieldMap = fieldMap;
            this.where = where;
        }

        public Request2(Handler replyTo, MapFeature MapFeature) {
            this(replyTo);
            this.feature = MapFeature;
        }
    }

    /**
     * Called on the reply thread with the statement from a query request. It is null when the
     * table was empty, no branch matched or preparing failed; nothing in this class steps or
     * closes it.
     */
    protected void onStatement(Stmt stm){

    }

    /**
     * Called on the reply thread with select results. It is null when the worker ran no select,
     * for example for an empty table name or a field map paired with an empty where.
     */
    protected void onResult(List<MapFeature> result){
        Log.e("ssssss",""+Thread.currentThread());
    }

    protected Handler createWorker(Looper looper){
        return new WorkerHandler(looper);
    }

    /**
     * These codes travel in Message.arg1, not in what. The worker echoes the same code in its
     * reply so handleMessage can route it.
     */
    private final static int WHAT_QUERY = 1;
    private final static int WHAT_INSERT = 2;
    private final static int WHAT_UPDATE = 3;
    private final static int WHAT_DELETE = 4;
    private final static int WHAT_SELECT = 5;
    private final static int WHAT_REMOVE = 6;
    private final static int WHAT_SPATIAL_SELECT = 7;

    /**
     * Fire-and-forget: the boolean from the database is carried back, but handleMessage ignores
     * it. The same holds for update and delete.
     */
    public void insert(MapFeature feature){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_INSERT;
        message.obj = new Request2(this, feature);
        worker.sendMessage(message);
    }

    public void update(MapFeature feature){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_UPDATE;
        message.obj = new Request2(this, feature);
        worker.sendMessage(message);
    }

    public void delete(MapFeature feature){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_DELETE;
        message.obj = new Request2(this, feature);
        worker.sendMessage(message);
    }

    /**
     * onResult receives the rows whose index boxes lie wholly outside the envelope. It gets null
     * instead if the table name is empty or the envelope is null.
     */
    public void selectNotIntersectingAsync(String table,Envelope geometry){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_SPATIAL_SELECT;
        Request2 request2 = new Request2(this);
        request2.table = table;
        request2.geometry = geometry;
        message.obj = request2;
        worker.sendMessage(message);
    }

    /**
     * Only posts the request; the statement is prepared later on the worker thread and arrives in
     * onStatement.
     */
    public void query(String table) throws jsqlite.Exception {
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_QUERY;
        message.obj = new Request2(this,table,null,"");
        worker.sendMessage(message);
    }

    public void query(String table,String where) throws jsqlite.Exception {
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_QUERY;
        message.obj = new Request2(this,table,null,where);
        worker.sendMessage(message);
    }

    /**
     * With a non-empty where, the field map picks the selected columns. With a field map and an
     * empty where, the worker matches no branch and onStatement gets null.
     */
    public void query(String table,HashMap<String,String> fieldMap,String where) throws jsqlite.Exception {
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_QUERY;
        message.obj = new Request2(this,table,fieldMap,where);
        worker.sendMessage(message);
    }

    public void selectAllAsync(String table){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_SELECT;
        message.obj = new Request2(this,table,null,"");
        worker.sendMessage(message);
    }

    public void selectWhereAsync(String table,String where){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_SELECT;
        message.obj = new Request2(this,table,null,where);
        worker.sendMessage(message);
    }

    /**
     * For example, selectWithFieldsAsync("t", map, "") reaches no branch in the worker, so
     * onResult receives null.
     */
    public void selectWithFieldsAsync(String table,HashMap<String,String> fieldMap,String where){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_SELECT;
        message.obj = new Request2(this,table,fieldMap,where);
        worker.sendMessage(message);
    }

    /**
     * Same operation as delete, because the worker handles WHAT_REMOVE and WHAT_DELETE on one
     * path.
     */
    public void removeAsync(MapFeature feature){
        Message message = worker.obtainMessage();
        message.arg1 = WHAT_REMOVE;
        message.obj = new Request2(this,feature);
        worker.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the constructing thread; request is the same object the worker filled in.
        Request2 request = (Request2)msg.obj;
        switch (msg.arg1){
            case WHAT_SPATIAL_SELECT:
                // The unchecked cast relies on the worker storing a List, or nothing, for this
                // code.
                onResult((List<MapFeature>) request.result);
                break;
            case WHAT_SELECT:
                onResult((List<MapFeature>) request.result);
                break;
            case WHAT_QUERY:
                onStatement((Stmt)request.result);
                break;
            default:
                break;
        }
    }

    /**
     * Runs each request on the shared background thread and always replies to request.replyTo.
     */
    protected class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A new DAO per message. It keeps no state of its own and reaches the database through
            // the SpatialDatabase singleton.
            TableDao operator = new SqliteTableDao();
            int what = msg.arg1;
            Request2 request = (Request2)msg.obj;
            switch (what) {
                case WHAT_SPATIAL_SELECT:
                    // Both a table and an envelope are needed; otherwise result stays null and the
                    // reply still goes out.
                    if(!TextValidator.isNullOrEmpty(request.table) && request.geometry != null){
                        Log.e("OperateTableAsync",""+Thread.currentThread());
                        request.result = operator.selectNotIntersecting(request.table,request.geometry);
                    }
                    break;
                case WHAT_INSERT:
                    if(request.feature != null){
                        request.result = operator.insert(request.feature);
                    }
                    break;
                case WHAT_UPDATE:
                    if(request.feature != null){
                        request.result = operator.update(request.feature);
                    }
                    break;
                case WHAT_DELETE:
                // WHAT_REMOVE falls into the delete path, so removeAsync and delete behave the
                // same.
                case WHAT_REMOVE:
                    if(request.feature != null){
                        request.result = operator.delete(request.feature);
                    }
                    break;
                case WHAT_SELECT:
                    String table = request.table;
                    String where = request.where;
                    HashMap<String,String> map = request.fieldMap;
                    Object result = null;
                    if(!TextValidator.isNullOrEmpty(table)){
                        // The DAO call depends on which inputs are present. Table, where and map
                        // lead to selectWithFields; table and where lead to selectWhere; table
                        // alone leads to selectAll. A map with an empty where matches none of
                        // these, leaving result null.
                        if(!TextValidator.isNullOrEmpty(table) && !TextValidator.isNullOrEmpty(where) && map != null){
                            result = operator.selectWithFields(table,map,where);
                        }else if(!TextValidator.isNullOrEmpty(table) && !TextValidator.isNullOrEmpty(where) && map == null){
                            result = operator.selectWhere(table,where);
                        }else if(!TextValidator.isNullOrEmpty(table) && TextValidator.isNullOrEmpty(where) && map == null){
                            result = operator.selectAll(table);
                        }
                        request.result = result;
                    }
                    break;
                // Makes the same three-way choice as for selects but yields a prepared Stmt. A
                // jsqlite.Exception is printed and leaves stm null.
                case WHAT_QUERY:
                    Stmt stm = null;
                    String table1 = request.table;
                    String where1 = request.where;
                    HashMap<String,String> map1 = request.fieldMap;
                    if(!TextValidator.isNullOrEmpty(table1)){
                        try {
                            if(!TextValidator.isNullOrEmpty(table1) && !TextValidator.isNullOrEmpty(where1) && map1 != null){
                                stm = operator.query(table1,map1,where1);
                            }else if(!TextValidator.isNullOrEmpty(table1) && !TextValidator.isNullOrEmpty(where1) && map1 == null){
                                stm = operator.query(table1,where1);
                            }else if(!TextValidator.isNullOrEmpty(table1) && TextValidator.isNullOrEmpty(where1) && map1 == null){
                                stm = operator.query(table1);
                            }
                        } catch (jsqlite.Exception e) {
                            e.printStackTrace();
                        }
                        request.result = stm;
                    }
                    break;
            }
            // Every request is answered, even a skipped one, so callbacks see null rather than
            // silence. The reply reuses the request object and keeps the original code in arg1.
            Message message = request.replyTo.obtainMessage();
            message.obj = request;
            message.arg1 = msg.arg1;
            message.sendToTarget();
        }

    }
}
