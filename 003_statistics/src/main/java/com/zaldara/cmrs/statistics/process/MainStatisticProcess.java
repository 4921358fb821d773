/*
 * Computes and stores per-staff, per-calendar-day crew statistics in crew_stat_v from roster, duty
 * segment, flight schedule and crew qualification data. Reference and statistic objects live in
 * ehcache-backed DataMaps, where a miss on Staff, Port or CrewStat runs the query and callback
 * registered for that class through queryData. mainProcess loads reference data, can insert day
 * rows (initCrewStat) and recompute series-based fields in date windows (initSeries), and then
 * starts a loop of daily jobs and incremental refreshes driven by para_trc_t, sch_dops_sofl and
 * roster_trc_t. Changed CrewStat ids collect in INIT_CREWSTAT_MAP, and flushing turns them into
 * SQL batches that run on pooled DAOs in background threads.
 */
package com.zaldara.cmrs.statistics.process;

import com.zaldara.cmrs.statistics.dao.DaoFactory;
import com.zaldara.cmrs.statistics.dao.ExBaseDao;
import com.zaldara.cmrs.statistics.dao.IteratorList;
import com.zaldara.cmrs.statistics.log.CmrsLogger;
import com.zaldara.cmrs.statistics.log.DebugLogger;
import com.zaldara.cmrs.statistics.log.SqlLogger;
import com.zaldara.cmrs.statistics.utils.CmrsDateUtil;
import com.zaldara.cmrs.statistics.utils.DateIterator;
import com.zaldara.cmrs.statistics.utils.SqlUtil;
import com.zaldara.cmrs.statistics.vo.CrewStat;
import com.zaldara.cmrs.statistics.vo.Duty;
import com.zaldara.cmrs.statistics.vo.Flight;
import com.zaldara.cmrs.statistics.vo.NonAssign;
import com.zaldara.cmrs.statistics.vo.Port;
import com.zaldara.cmrs.statistics.vo.Quality;
import com.zaldara.cmrs.statistics.vo.Roster;
import com.zaldara.cmrs.statistics.vo.Seg;
import com.zaldara.cmrs.statistics.vo.Series;
import com.zaldara.cmrs.statistics.vo.SpecFlight;
import com.zaldara.cmrs.statistics.vo.Staff;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * All fields and methods are static and the constructor is private, so the caches, SQL buffers,
 * high-water marks and DAO holders below are shared by every thread the process starts.
 */
public final class MainStatisticProcess {
    /**
     * Modes for initSeries and InitSeriesThread. INIT_FIELD_DEFAULT also runs work_day2 and
     * duty_code for each date and computes fly_hr, duty_hr, lo and stby_num. INIT_FIELD_FLT_NUM
     * limits the work to fly_seg_num and flt_num.
     */
    private final static int INIT_FIELD_DEFAULT = 0;
    private final static int INIT_FIELD_FLT_NUM = 1;
    //初始化的crew航班日期提前范围天数
    private final static int INIT_CREW_STAT_DAYS = 250;
    //扫描每次抓取的表记录
    private final static int FETCH_SIZE = 50000;
    //最多保留的操作sql数
    private final static int MAX_UPDATE_SQL_SIZE = 5000;
    /**
     * Number of pending CrewStat ids above which putInitSeriesCrewStat turns them into SQL.
     * initSeries raises it to 60000 for its run and restores the old value afterwards.
     * setMaxUpdateCrewStatSize maps any value below 1 back to 5000.
     */
    private static int MAX_UPDATE_CREWSTAT_SIZE = MAX_UPDATE_SQL_SIZE;
    
    /**
     * One-element arrays that serve both as holders and as lock objects. getCzprodDao and
     * getSocrtDao synchronize on them while waiting out a shutdown pause, then return the single
     * DAO inside.
     */
    private static ExBaseDao[] CZPROD = new ExBaseDao[]{DaoFactory.getDao_CZPROD()};
    private static ExBaseDao[] SOCRT = new ExBaseDao[]{DaoFactory.getDao_SOCRT()};
    /**
     * Pool of six CZPROD DAOs for batch execution. excuteUpdate takes one entry per batch and
     * hands it back in its finally block. mainProcess resets the pool to a single DAO before the
     * refresh loop starts.
     */
    private final static BlockingQueue DAO_QUEUE = new BlockingQueue(new Object[]{DaoFactory.getDao_CZPROD(), DaoFactory.getDao_CZPROD(), DaoFactory.getDao_CZPROD(), DaoFactory.getDao_CZPROD(),DaoFactory.getDao_CZPROD(), DaoFactory.getDao_CZPROD()});
    /**
     * Built from /ehcache.xml on the classpath. getCache looks caches up by class name, so that
     * file has to define a cache named after Staff, Port, CrewStat, Flight, Series and SpecFlight;
     * otherwise the DataMap constructor stores null and its first call fails.
     */
    private final static CacheManager manager = CacheManager.create(MainStatisticProcess.class.getResource("/ehcache.xml"));
    
    //上次刷新的时间
    private static int INIT_DAY = -1;
    /**
     * High-water marks for the incremental refreshes. refreshPara, refreshFlight and refreshRoster
     * read trace rows strictly after the stored mark and up to the current maximum, then store
     * that maximum. initData seeds these marks, and mainProcess reuses MIN_ROSTER_DATE and
     * MAX_ROSTER_DATE as the series initialisation range.
     */
    private static Date MAX_PARA_DATE = new Date();
    private static Date MAX_FLIGHT_DATE = new Date();
    private static Date MAX_ROSTER_DATE = new Date();
    private static Date MIN_ROSTER_DATE = new Date();
    /**
     * Filled lazily by getMinCrewStatDate and kept once a non-null value has been read.
     */
    private static Date MIN_CREW_STAT_DATE = null;
    
    /**
     * Latest operation time seen by the refresh paths. setOpDate only moves it forward, and
     * getCrewStat(String,String) writes it into the tmst of each CrewStat it hands out, so rows
     * touched in one pass share the same stamp.
     */
    private static Date CURRENT_REFRESH_DATE = CmrsDateUtil.MIN_DATE;
    //初始化的crew航班日期提前的日期
    private static Date INIT_CREW_STAT_DATE = CmrsDateUtil.MIN_DATE;

    /**
     * 根据序列缓存初始化的crew_stat数据
     */
    private static Map[] INIT_CREWSTAT_MAP = new Map[]{new HashMap()};

    /**
     * Holds one DataMap per Class, created on first request by getDataMap. The static map fields
     * below fill it during class initialisation.
     */
    private static final Map dataMap = new HashMap();
    /**
     * Both maps are keyed by class name, which is also the cache name that DataMap passes to
     * queryData. A class without an entry here gets no load on a cache miss.
     */
    private static final Map QUERY_MAP = new HashMap();
    private static final Map CALLBACK_MAP = new HashMap();
    
    /**
     * Loader for a missing Staff. The query is a String[]: entry 0 reads the staff row and the
     * other entries read qualification rows, each with ':ID' replaced by the requested staff
     * number. The staff row is stored first because fillStaffQual skips staff numbers that are not
     * already cached.
     */
    private final static FillDataCallBack fillStaff = new FillDataCallBack(){
        public void fillData(Object query, Object param,SyncObject sync) {
            String[] sqls = (String[])query;
            String sql = sqls[0];
            // sqlText doubles single quotes for the SQL literal. quoteReplacement escapes '$' and
            // backslash, which replaceFirst would otherwise read as group references in the
            // replacement text.
            String idText = Matcher.quoteReplacement(sqlText(param.toString()));
            sql = sql.replaceFirst(":ID", idText);
            fillStaff(new IteratorList(sql,getCzprodDao(),FETCH_SIZE));
            
            // Copies entries 1 to n-1 into a new array shifted down by one and fills the
            // placeholder in each copy. The shared template array in QUERY_MAP therefore keeps its
            // ':ID' markers for later loads.
            String[] qualSqls = new String[sqls.length-1];
            for(int i=1; i<sqls.length; i++){
                qualSqls[i-1] = sqls[i];
                qualSqls[i-1] = qualSqls[i-1].replaceFirst(":ID", idText);
            }
            fillStaffQual(qualSqls);
            // Marks the SyncObject ready, so threads waiting in queryData on the same key stop
            // waiting.
            if(sync!=null) sync.setValue(Boolean.TRUE);
        }
    };
    /**
     * Loader for a missing Port. The query can return one row per attribute code, and putPort
     * merges them into a single Port.
     */
    private final static FillDataCallBack fillPort = new FillDataCallBack(){
        public void fillData(Object query, Object param,SyncObject sync) {
            String sql = (String)query;
            sql = sql.replaceFirst(":ID", Matcher.quoteReplacement(sqlText(param.toString())));
            fillPort(new IteratorList(sql,getCzprodDao(),FETCH_SIZE));
            if(sync!=null) sync.setValue(Boolean.TRUE);
        }
    };
    /**
     * Loader for a missing CrewStat. It reads the stored row for one staff and date, and when none
     * exists it creates the day with its static fields and inserts it at once.
     */
    private final static FillDataCallBack fillCrewStat = new FillDataCallBack(){
        public void fillData(Object query, Object param,SyncObject sync) {
            String sql = (String)query;
            
            // DataMap.get passes the cache key, a CrewStat.CrewStatId. Other callers may pass a
            // String[] holding a staff number and a yyyy/mm/dd date. Any other type fails the
            // cast.
            String[] params = (param instanceof CrewStat.CrewStatId) ? new String[]{((CrewStat.CrewStatId)param).getStaff_num(),((CrewStat.CrewStatId)param).getCalDate()} : (String[])param;
            String staff_num = params[0];
            String cal_dt = params[1];
            
            sql = sql.replaceFirst(":STAFF_NUM", Matcher.quoteReplacement(sqlText(staff_num)));
            sql = sql.replaceFirst(":DATE", Matcher.quoteReplacement(sqlText(cal_dt)));
           
            // count is the number of rows read, including rows whose conversion failed and was
            // logged inside fillCrewStatData.
            int count = fillCrewStatData(new IteratorList(sql,getCzprodDao(),FETCH_SIZE));
            if(count==0){//初始化记录，计算静态字段
                // getDataMap(Staff.class) returns the shared STAFFMAP, so this lookup can itself
                // run the Staff loader. When the staff is still unknown, nothing is cached and the
                // caller's DataMap.get returns null.
                Map staffMap =  getDataMap(Staff.class);
                Staff staff = (Staff)staffMap.get(staff_num);
                CrewStat stat = new CrewStat(staff_num,cal_dt);
                if(staff!=null){
                    // The new stat is stored in the cache first and then filled with the nine
                    // static fields, computed for the staff at stat.getCal_dt().
                    putCrewStat(stat);
                    long time = stat.getCal_dt().getTime();
                    
                    stat.setCab_grp_cd(cabGroupCd(staff,time));
                    stat.setFly_strength(flyStrength(staff,time));
                    stat.setRemote_workday(remoteWorkDay(staff,time));
                    stat.setMiddle_short_workday(middleShortWorkDay(staff,time));
                    stat.setOther_non_lo_workday(otherNonLoWorkDay(staff,time));
                    stat.setOther_lo_workday(otherLoWorkDay(staff,time));
                    stat.setEm4_workday(em4WorkDay(staff,time));
                    stat.setPenalty_int_lo_ind(penaltyIntLoInd(staff,time));
                    stat.setPenalty_dom_lo_ind(penaltyDomLoInd(staff,time));
                    
                    // insertImmediately runs the insert synchronously on the CZPROD DAO instead of
                    // queueing it in UPDATE_SQL, so the row is written before any later batched
                    // update for the same key. A null SQL from genInsertSql is skipped.
                    String insertSql = genCrewStatInsertSql(stat);
                    if(insertSql!=null){
                        DebugLogger.LOGGER.debug(insertSql);
                        insertImmediately(insertSql);
                    }
                }
            }
            // Signalled whether or not a row was found or created, so waiters in queryData are
            // released either way.
            if(sync!=null) sync.setValue(Boolean.TRUE);
        }
    };
    
    static {
        //fillStaff
        CALLBACK_MAP.put(Staff.class.getName(), fillStaff);
        // Staff load queries. Entry 0 must be the crew_v query because fillStaff reads it as the
        // staff row. The others must return STAFF_NUM, CODE, EFFDATE, EXPDATE and TYPE, with TYPE
        // choosing the Staff property list. In the MANAGEMENT query '' is NULL in Oracle, so
        // fillStaffQual gives it an open-ended expiry of CmrsDateUtil.MAX_DATE.
        QUERY_MAP.put(Staff.class.getName(), new String[]{
            "select c.staff_num, c.sex, c.term_dt from crew_v c where c.staff_num=':ID'",
            "select cr.staff_num,cr.rank_cd code,cr.eff_dt effDate,cr.exp_dt expDate, 'RANK' type from crew_rank_v cr where cr.staff_num=':ID'",
            "select cp.staff_num,cp.passport_type code,cp.eff_dt effDate,cp.exp_dt expDate,cp.passport_num, 'PASSPORT' type from crew_passport_v cp where cp.staff_num=':ID'",
            "select cf.staff_num,cf.fleet_cd code,cf.eff_dt effDate,cf.exp_dt expDate, 'FLEET' type from crew_fleet_v cf where cf.staff_num=':ID'",
            "select cm.staff_num,cm.level_cd code,sysdate-1500 effDate,'' expDate, 'MANAGEMENT' type from crew_management_v cm where cm.staff_num=':ID'",
            "select cpv.staff_num,cpv.penalty_cd code, cpv.eff_dt effDate,cpv.exp_dt expDate, 'PENALTY' type from crew_penalty_v cpv where  cpv.staff_num=':ID'",
            "select cna.staff_num,cna.duty_cd code,cna.eff_dt effDate,cna.exp_dt expDate,cna.intl_ind, 'NONASSIGN' type from crew_non_assgn_specif_duties_v cna where cna.duty_cd in ('LO','FLY') and cna.staff_num=':ID'",
            "select cq.staff_num,cq.qual_cd code,cq.issued_dts effDate,cq.expiry_dts expDate, 'OTHERQUALITY' type from crew_qualifications_v cq where cq.qual_cd in ('LHAU','IMHQ') and cq.staff_num=':ID'",
            "select cc.staff_num,cc.coverage_rank code,cc.eff_dt effDate,cc.exp_dt expDate, 'COVERAGE' type from crew_coverrank_v cc where cc.staff_num=':ID'",
        });
        
        //fillPort
        CALLBACK_MAP.put(Port.class.getName(), fillPort);
        // The left join yields one row per attribute code, or a single row with a null ATTR_CD for
        // a port without attributes.
        QUERY_MAP.put(Port.class.getName(), "select pv.arp_cd,pv.icont_ind,rpv.attr_cd from port_v pv left join ro_port_attr_v rpv on rpv.arp_cd=pv.arp_cd where pv.arp_cd=':ID'");
        
        //fillCrewStat
        CALLBACK_MAP.put(CrewStat.class.getName(), fillCrewStat);
        // CAL_DT comes back as a yyyy/mm/dd string because CrewStat is constructed from a staff
        // number and a date string. TMST stays a date.
        QUERY_MAP.put(CrewStat.class.getName(), "select STAFF_NUM, to_char(CAL_DT,'yyyy/mm/dd') CAL_DT, TMST, FLY_HR, DUTY_HR, WORK_DAY, REMOTE_I_LO, S_ASIA_LO, DOMESTIC_LO, "
                        + " FLY_SEG_NUM, STBY_NUM, V_STBY_NUM, RED_EYE_FLT_NUM, LHASA_FLT_NUM, HARD_FLT_NUM, EM4_FLT_NUM, MUL_SEG_NUM, D_SH_FLT_NUM, REMOTE_WORKDAY, MIDDLE_SHORT_WORKDAY, OTHER_NON_LO_WORKDAY, OTHER_LO_WORKDAY, EM4_WORKDAY, "
                        + " DUTY_CODE, RED_EYE_FLT_DETAIL, LHASA_FLT_DETAIL, D_SH_FLT_DETAIL, LO_DETAIL, PENALTY_INT_LO_IND, PENALTY_DOM_LO_IND, CAB_GRP_CD, FLY_STRENGTH "
                        + " from crew_stat_v where staff_num=':STAFF_NUM' and to_char(cal_dt,'yyyy/mm/dd')=':DATE'");
    }

    /**
     * Keeps the later of the current mark and opDate. A null opDate leaves the mark unchanged.
     */
    private static void setOpDate(Date opDate){
        if(opDate!=null){
            CURRENT_REFRESH_DATE = CURRENT_REFRESH_DATE.before(opDate) ? opDate : CURRENT_REFRESH_DATE;
        }
    }
    
    /**
     * A limit of 0 makes the size check in addUpdateSql pass for any non-empty buffer, so
     * everything queued is handed to excuteUpdate. The empty SQL itself is not added.
     */
    private static void flushAllSql() {
        addUpdateSql("", 0);
    }

    /**
     * Pending SQL statements. The one-element array lets addUpdateSql replace the list while
     * synchronized on the array.
     */
    private final static List[] UPDATE_SQL = new List[]{new ArrayList(128)};
    /**
     * Appends sql, and when the buffer reaches maxUpdateSize it swaps in a fresh list and passes
     * the full one to excuteUpdate. Example: with a limit of 5000, the 5000th call triggers a
     * batch and the 5001st starts a new list. A null or empty sql only triggers the size check.
     */
    private static void addUpdateSql(String sql, int maxUpdateSize) {
        synchronized (UPDATE_SQL) {
            if (sql != null && sql.length() > 0) {
                UPDATE_SQL[0].add(sql);
            }
            int size = UPDATE_SQL[0].size();
            if (size < 1) {
                return;// 没有sql可执行
            }
            if (size >= maxUpdateSize && UPDATE_SQL[0].size()>0) {// 执行update
                List updateSql = UPDATE_SQL[0];
                UPDATE_SQL[0] = new ArrayList(128);
                excuteUpdate(updateSql);
            }
            // While Config reports shutdown, the caller sleeps here still holding the UPDATE_SQL
            // lock. Every producer of SQL therefore stops until the flag clears or exitSystem ends
            // the JVM.
            while (true) {// 暂停处理
                if (Config.isShutdown()) {
                    sleep(1000);
                } else {
                    break;
                }
            }
        }
    }
    
    /**
     * Takes a DAO from DAO_QUEUE, retrying while getValue(100) returns null. Once more than 18000
     * retries have failed, each further failed retry logs a message and calls releaseAllLock. The
     * batch then runs on its own thread, so the caller returns without waiting for the database.
     */
    private static void excuteUpdate(final List sqls){
        ExBaseDao tmpBaseDao = (ExBaseDao)DAO_QUEUE.getValue(100);
        int count = 0;
        while(tmpBaseDao==null){
            tmpBaseDao = (ExBaseDao)DAO_QUEUE.getValue(100);
            if(count++>18000){
                CmrsLogger.getLog().info("Dead lock...");
                DAO_QUEUE.releaseAllLock();//release all lock
            }
        }
        final ExBaseDao dao = tmpBaseDao;
        new Thread() {
            @Override
            public void run() {
                try{
                    long start = System.currentTimeMillis();
                    
                    // The first statement decides the path for the whole list. If it contains
                    // 'update ' after lowercasing, executeSingleUpdate runs the list; otherwise
                    // executeBatchUpdate does.
                    if(sqls.size()>0){
                        String sql = (String)sqls.get(0);
                        sql = sql.toLowerCase();
                        if(sql.indexOf("update ")>-1){
                            dao.executeSingleUpdate(sqls);
                        }else{
                            dao.executeBatchUpdate(sqls);
                        }
                    }
                    CmrsLogger.getLog().info(dao+" time used:"+(System.currentTimeMillis()-start)+", record count:"+sqls.size());
                    // The list is cleared only after a successful run. On failure the exception
                    // message is logged and the statements go with the list. The finally block
                    // returns the DAO, so the pool keeps its size.
                    sqls.clear();
                }catch(Exception e){
                    CmrsLogger.getLog().info(e.getMessage());
                }finally{
                    DAO_QUEUE.setValue(dao);
                }
            }
        }.start();
    }
    
    /**
     * Blocks while Config reports shutdown, one caller at a time because the wait holds the CZPROD
     * lock, then returns the single shared DAO. Reads and writes here go either through this DAO
     * or through DAO_QUEUE.
     */
    private static ExBaseDao getCzprodDao(){
        synchronized(CZPROD){
            while (true) {
                if (Config.isShutdown()) {
                    sleep(1000);
                } else {
                    break;
                }
            }
        }
        return CZPROD[0];
    }
    
    private static ExBaseDao getSocrtDao(){
        synchronized(SOCRT){
            while (true) {
                if (Config.isShutdown()) {
                    sleep(1000);
                } else {
                    break;
                }
            }
        }
        return SOCRT[0];
    }

    /**
     * Returns true when the statement reports at least one affected row.
     */
    private static boolean insertImmediately(String sql){
        return getCzprodDao().executeUpdate(sql)>0;
    }
    
    /**
     * may have duplicate record in crew_stat_v
     */
    private static void removeDuplicateCrewStat(){
        // Runs in the background. Each execution deletes the row with the lowest rowid in every
        // staff_num and cal_dt group that has more than one row. Two executions therefore shrink a
        // group of three to one and leave a group of two at one. A failure in the first run is
        // logged with its SQL and does not stop the second.
        new Thread(){
            String sql = "delete from crew_stat_v where rowid in (select min(rowid) rowid_ from crew_stat_v group by staff_num,cal_dt having count(*)>1)";
            @Override
            public void run(){
                try {
                    getCzprodDao().executeUpdate(sql);
                } catch (Exception e) {
                    SqlLogger.errorSql(sql);
                    CmrsLogger.getLog().error("removeDuplicateCrewStat :", e);
                }
                try {
                    getCzprodDao().executeUpdate(sql);
                } catch (Exception e) {
                    SqlLogger.errorSql(sql);
                    CmrsLogger.getLog().error("removeDuplicateCrewStat :", e);
                }
            }
        }.start();
    }
    
    /**
     * Returns the DataMap for clazz, creating and registering it on the first request. The static
     * map fields below call it during class initialisation.
     */
    private static Map getDataMap(Class clazz){
        Map map = (Map)dataMap.get(clazz);
        if(map==null){
            map = new DataMap(clazz);
            dataMap.put(clazz, map);
        }
        return map;
    }
    
    private static Cache getCache(String cacheName){
        return manager.getCache(cacheName);
    }

    //SPEC_FLIGHT
    private final static Map SPECFLIGHTMAP = getDataMap(SpecFlight.class);

    /**
     * SpecFlight has no entry in CALLBACK_MAP, so on a miss queryData returns true without running
     * a query and the result is null. This map is filled only by fillSpecFlight.
     */
    private static SpecFlight getSpecFlight(Object specFlightId) {
        return (SpecFlight) SPECFLIGHTMAP.get(specFlightId);
    }

    private static void putSpecFlight(SpecFlight specFlight) {
        SPECFLIGHTMAP.put(specFlight.getId(), specFlight);
    }

    private static void clearSpecFlight() {
        SPECFLIGHTMAP.clear();
    }

    /**
     * Series keyed by series_num as a Long. No loader is registered, so the map holds only what
     * fillSeriesData puts in, and initSeries clears it for each window.
     */
    private final static Map SERIESMAP = getDataMap(Series.class);

    private static Series getSeries(Object series_numLong) {
        return (Series) SERIESMAP.get(series_numLong);
    }
    
    private static boolean containsSeries(Object series_numLong) {
        return SERIESMAP.containsKey(series_numLong);
    }

    private static void putSeries(Series series) {
        SERIESMAP.put(series.getSeries_num(), series);
    }

    private static void clearSeries() {
        SERIESMAP.clear();
    }

    /**
     * Copies the cache key list into a new ArrayList. initSeries can then clear its copy, and
     * SeriesIterator indexes a fixed snapshot while threads read the cache.
     */
    private static List getSeriesKeys() {
        return new ArrayList(getCache(Series.class.getName()).getKeys());
    }

    /**
     * Staff keyed by staff number. A miss loads the staff and the staff's qualifications through
     * the fillStaff callback.
     */
    private final static Map STAFFMAP = getDataMap(Staff.class);

    private static Staff getStaff(Object staff_numStr) {
        return (Staff) STAFFMAP.get(staff_numStr);
    }

    private static void putStaff(Staff staff) {
        STAFFMAP.put(staff.getStaff_num(), staff);
    }

    private static boolean containsStaff(Object staff_numStr) {
        return STAFFMAP.containsKey(staff_numStr);
    }
    /**
     * Returns the cache's key list as it is. initCrewStat walks it through InitStaffIterator.
     */
    private static List getStaffKeys() {
        return getCache(Staff.class.getName()).getKeys();
    }

    /**
     * CrewStat keyed by CrewStat.getId(). A miss runs the fillCrewStat callback, which may insert
     * a new row, so even a plain get can write to the database.
     */
    private final static Map CREWSTATMAP = getDataMap(CrewStat.class);
    private static CrewStat getCrewStat(Object crewStatId){
        return (CrewStat) CREWSTATMAP.get(crewStatId);
    }
    
    private static void putCrewStat(CrewStat crewStat){
        CREWSTATMAP.put(crewStat.getId(), crewStat);
    }
    
    /**
     * Flights keyed by sofl_seq_nr as a Long. fillFilght fills the map and RefreshFlightThread
     * keeps it current; no loader is registered.
     */
    private final static Map FLIGHTMAP = getDataMap(Flight.class);
    private static Flight getFlight(Object sofl_seq_nrLong){
        return (Flight) FLIGHTMAP.get(sofl_seq_nrLong);
    }
    private static void putFlight(Flight flight){
        FLIGHTMAP.put(flight.getSofl_seq_nr(), flight);
    }
    private static boolean containsFlight(Object flightIdLong) {
        return FLIGHTMAP.containsKey(flightIdLong);
    }
    private static void removeFlight(Object flightIdLong) {
        FLIGHTMAP.remove(flightIdLong);
    }
    
    /**
     * Ports keyed by arp_cd. A miss loads the port through the fillPort callback.
     */
    private final static Map PORTMAP = getDataMap(Port.class);
    private static Port getPort(Object arp_cdStr){
        return (Port)PORTMAP.get(arp_cdStr);
    }
    /**
     * containsKey checks the cache without loading, so an existing Port gains the new attribute
     * code instead of being replaced. Example: rows (P, A) and (P, B) leave one Port P holding
     * both A and B.
     */
    private static void putPort(Port port){
        if(PORTMAP.containsKey(port.getArp_cd())){
            Port p = (Port)PORTMAP.get(port.getArp_cd());
            p.addAttr_cd(port.getAttr_cd());
        }else{
            PORTMAP.put(port.getArp_cd(), port);
        }
    }
    
    /**
     * Reads min(cal_dt) once and keeps it. When crew_stat_v is empty, the result is database time
     * plus 400 days and nothing is kept, so the next call queries again. refreshPara uses this
     * value as the lower bound of a recalculation range.
     */
    private static Date getMinCrewStatDate(){
        if(MIN_CREW_STAT_DATE!=null) return MIN_CREW_STAT_DATE;
        String sql = "select min(cal_dt) from crew_stat_v";
        MIN_CREW_STAT_DATE = (Date)getCzprodDao().getOnlyOneColumnResult(sql);
        if(MIN_CREW_STAT_DATE==null){
            return CmrsDateUtil.addDate(getCurrentDbDate(), 400);
        }
        return MIN_CREW_STAT_DATE;
    }

    private static int getMaxUpdateCrewStatSize(){
        return MAX_UPDATE_CREWSTAT_SIZE;
    }
    
    private static void setMaxUpdateCrewStatSize(int size){
        MAX_UPDATE_CREWSTAT_SIZE = size <1 ? MAX_UPDATE_SQL_SIZE : size;
    }
    
    /**
     * Registers one changed CrewStat. When more ids are pending than getMaxUpdateCrewStatSize
     * allows (for example 5001 with the default limit), the set is swapped out and each id is
     * looked up again and turned into update SQL. flushAllSql then sends all queued SQL. Ids whose
     * lookup yields null are skipped, and addUpdateSql ignores null or empty SQL.
     */
    private static void putInitSeriesCrewStat(CrewStat crewStat) {
        synchronized (INIT_CREWSTAT_MAP) {
            INIT_CREWSTAT_MAP[0].put(crewStat.getId(), "");
            if (INIT_CREWSTAT_MAP[0].size() > getMaxUpdateCrewStatSize()) {// 超过上限时执行更新
                Map map = INIT_CREWSTAT_MAP[0];
                INIT_CREWSTAT_MAP[0] = new HashMap();
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    CrewStat stat = getCrewStat(it.next());
                    if (stat == null) {
                        continue;
                    }
                    
                    String updateSql = genCrewStatUpdateSql(stat);
                    DebugLogger.LOGGER.debug(updateSql);
                    addUpdateSql(updateSql, MAX_UPDATE_SQL_SIZE);// add sql
                }
                map.clear();
                flushAllSql();
            }
        }
    }

    /**
     * Same drain as putInitSeriesCrewStat but without a size threshold. flushAllSql then runs even
     * when the id set was empty, so SQL already waiting in UPDATE_SQL is sent as well. Called at
     * the end of each bulk phase, each refresh and each loop iteration.
     */
    public static void flushCrewStat() {
        synchronized (INIT_CREWSTAT_MAP) {
            if (INIT_CREWSTAT_MAP[0].isEmpty() == false) {
                Map map = INIT_CREWSTAT_MAP[0];
                INIT_CREWSTAT_MAP[0] = new HashMap();
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    CrewStat stat = getCrewStat(it.next());
                    if (stat == null) {
                        continue;
                    }
                    
                    String updateSql = genCrewStatUpdateSql(stat);
                    if(updateSql==null||updateSql.length()<1) continue;
                    DebugLogger.LOGGER.debug(updateSql);
                    addUpdateSql(updateSql, MAX_UPDATE_SQL_SIZE);// add sql
                }
                map.clear();
            }
            flushAllSql();
        }
    }

    /**
     * Blocks instantiation; everything in this class is used statically.
     */
    private MainStatisticProcess() {}

    /**
     * Turns each crew_stat_v row into a CrewStat and caches it. Numeric columns arrive as
     * BigDecimal, so a null numeric column throws; the row is then logged and skipped but still
     * counts in the returned total.
     */
    private static int fillCrewStatData(IteratorList list){
        int count = 0;
        Map map = null;
        while (list.hasNext()) {
            try {
                map = (Map) list.next();
                count++;
                CrewStat stat = new CrewStat((String) map.get("STAFF_NUM"), (String) map.get("CAL_DT"));

                stat.setTmst((Date) map.get("TMST"));
                stat.setFly_hr(((BigDecimal) map.get("FLY_HR")).intValue());
                stat.setDuty_hr(((BigDecimal) map.get("DUTY_HR")).intValue());
                stat.setWork_day(((BigDecimal) map.get("WORK_DAY")).intValue());
                stat.setRemote_i_lo(((BigDecimal) map.get("REMOTE_I_LO")).intValue());
                stat.setS_asia_lo(((BigDecimal) map.get("S_ASIA_LO")).intValue());
                stat.setDomestic_lo(((BigDecimal) map.get("DOMESTIC_LO")).intValue());
                stat.setFly_seg_num(((BigDecimal) map.get("FLY_SEG_NUM")).intValue());
                stat.setStby_num(((BigDecimal) map.get("STBY_NUM")).intValue());
                stat.setV_stby_num(((BigDecimal) map.get("V_STBY_NUM")).intValue());
                stat.setRed_eye_flt_num(((BigDecimal) map.get("RED_EYE_FLT_NUM")).intValue());
                stat.setLhasa_flt_num(((BigDecimal) map.get("LHASA_FLT_NUM")).intValue());
                stat.setEm4_flt_num(((BigDecimal) map.get("EM4_FLT_NUM")).intValue());
                stat.setMul_seg_num(((BigDecimal) map.get("MUL_SEG_NUM")).intValue());
                stat.setRemote_workday(((BigDecimal) map.get("REMOTE_WORKDAY")).intValue());
                stat.setMiddle_short_workday(((BigDecimal) map.get("MIDDLE_SHORT_WORKDAY")).intValue());
                stat.setOther_non_lo_workday(((BigDecimal) map.get("OTHER_NON_LO_WORKDAY")).intValue());
                stat.setOther_lo_workday(((BigDecimal) map.get("OTHER_LO_WORKDAY")).intValue());
                stat.setEm4_workday(((BigDecimal) map.get("EM4_WORKDAY")).intValue());
                stat.setDuty_code((String) map.get("DUTY_CODE"));
                stat.setRed_eye_flt_detail((String) map.get("RED_EYE_FLT_DETAIL"));
                stat.setLhasa_flt_detail((String) map.get("LHASA_FLT_DETAIL"));
                stat.setLo_detail((String) map.get("LO_DETAIL"));
                stat.setPenalty_int_lo_ind(((BigDecimal) map.get("PENALTY_INT_LO_IND")).intValue());
                stat.setPenalty_dom_lo_ind(((BigDecimal) map.get("PENALTY_DOM_LO_IND")).intValue());
                stat.setCab_grp_cd(((BigDecimal) map.get("CAB_GRP_CD")).intValue());
                stat.setFly_strength((String) map.get("FLY_STRENGTH"));
                
                putCrewStat(stat);
            } catch (Exception e) {
                CmrsLogger.getLog().error("fillCrewStatData",e);
            }
        }
        return count;
    }
    
    /**
     * Loads every port with its attribute rows into PORTMAP during initData.
     */
    private static void fillPort(){
        String sql = "select pv.arp_cd,pv.icont_ind,rpv.attr_cd from port_v pv left join ro_port_attr_v rpv on rpv.arp_cd=pv.arp_cd";
        IteratorList list = new IteratorList(sql,getCzprodDao(),FETCH_SIZE);
        fillPort(list);
    }
    /**
     * Loads legs whose status is not 'C' and whose flt_dt is later than database time minus 10
     * days, ordered by flt_dt. In Oracle date arithmetic '+1/3' adds a third of a day, eight
     * hours, to each time. A null crew, departure or arrival time throws when converted to epoch
     * milliseconds.
     */
    private static void fillFilght(){
        String sql = "select sd.sofl_seq_nr,TRIM(sd.flt_nr||sd.op_suffix) flt_num, "
                    + "sd.crew_dep_dt+1/3 crew_dep_dt, sd.dep_arp_cd,sd.latest_dep_dt+1/3 latest_dep_dt,sd.latest_arv_dt+1/3 latest_arv_dt, "
                    + "sd.latest_dep_arp_cd,sd.latest_arv_arp_cd, sd.latest_eqp_cd from sch_dops_sofl sd where sd.leg_sts_cd<>'C' and sd.flt_dt>sysdate-10 order by sd.flt_dt";
        IteratorList list = new IteratorList(sql,getCzprodDao(),FETCH_SIZE);
        while(list.hasNext()){
            Map map = (Map)list.next();
            BigDecimal sofl_seq_nr = (BigDecimal)map.get("SOFL_SEQ_NR");
            String flt_num = (String)map.get("FLT_NUM");
            Date crew_dep_dt = (Date)map.get("CREW_DEP_DT");
            String dep_arp_cd = (String)map.get("DEP_ARP_CD");
            Date latest_dep_dt = (Date)map.get("LATEST_DEP_DT");
            Date latest_arv_dt = (Date)map.get("LATEST_ARV_DT");
            String latest_dep_arp_cd = (String)map.get("LATEST_DEP_ARP_CD");
            String latest_arv_arp_cd = (String)map.get("LATEST_ARV_ARP_CD");
            String latest_eqp_cd = (String)map.get("LATEST_EQP_CD");
            Flight flight = new Flight(Long.valueOf(sofl_seq_nr.longValue()),flt_num,crew_dep_dt.getTime(),dep_arp_cd,latest_dep_dt.getTime(),latest_arv_dt.getTime(),latest_dep_arp_cd,latest_arv_arp_cd,latest_eqp_cd);
            putFlight(flight);
        }
    }
    /**
     * Attaches roster rows to series already in SERIESMAP, for segments whose actual start lies in
     * [start, end + 1 day). The dates are inserted without escaping, so they must be yyyy/mm/dd
     * strings. The join yields one row per matching segment, so the same roster can arrive more
     * than once.
     */
    private static void fillRoster(String startDateStr,String endDateStr){
        String sql = "select r.staff_num,r.series_num,r.duty_cd,r.act_str_dt,r.act_end_dt,r.acting_rank,r.cover_rank,r.str_dt, r.end_dt "
                    +"from roster_v r inner join duty_prd_seg_v d on r.series_num=d.series_num and d.delete_ind='N' and r.delete_ind='N' and d.act_str_dt_tm_gmt<to_date(':END_DATE','yyyy/mm/dd')+1 and d.act_str_dt_tm_gmt>=to_date(':STR_DATE','yyyy/mm/dd')";
        
    
        IteratorList list = new IteratorList(sql.replaceFirst(":STR_DATE", startDateStr).replaceFirst(":END_DATE",endDateStr),getCzprodDao(),FETCH_SIZE);
        
        fillRoster(list);
    }
    /**
     * Bulk staff load for crew not terminated more than 500 days before database time. Each
     * qualification query keeps rows that are still open or expired within those 500 days. Staff
     * rows must be stored first because fillStaffQual drops rows for staff not yet cached.
     */
    private static void fillStaff(){
        String staff = "select c.staff_num, c.sex, c.term_dt from crew_v c where (c.term_dt is null or c.term_dt>sysdate-500) order by c.staff_num desc";
        String rank = "select cr.staff_num,cr.rank_cd code,cr.eff_dt effDate,cr.exp_dt expDate, 'RANK' type from crew_rank_v cr where (cr.exp_dt is null or cr.exp_dt > sysdate-500) order by cr.staff_num";
        String passport = "select cp.staff_num,cp.passport_type code,cp.eff_dt effDate,cp.exp_dt expDate,cp.passport_num, 'PASSPORT' type from crew_passport_v cp where (cp.exp_dt is null or cp.exp_dt > sysdate-500) order by cp.staff_num";
        String fleet = "select cf.staff_num,cf.fleet_cd code,cf.eff_dt effDate,cf.exp_dt expDate, 'FLEET' type from crew_fleet_v cf where (cf.exp_dt is null or cf.exp_dt > sysdate-500) order by cf.staff_num";
        String management = "select cm.staff_num,cm.level_cd code,sysdate-1500 effDate,'' expDate, 'MANAGEMENT' type from crew_management_v cm order by cm.staff_num";
        String penalty = "select cpv.staff_num,cpv.penalty_cd code, cpv.eff_dt effDate,cpv.exp_dt expDate, 'PENALTY' type from crew_penalty_v cpv where  cpv.penalty_cd='CINT' and (cpv.exp_dt is null or cpv.exp_dt > sysdate-500) order by cpv.staff_num";
        String nonAssign = "select cna.staff_num,cna.duty_cd code,cna.eff_dt effDate,cna.exp_dt expDate,cna.intl_ind, 'NONASSIGN' type from crew_non_assgn_specif_duties_v cna where cna.duty_cd in ('LO','FLY') and (cna.exp_dt is null or cna.exp_dt > sysdate-500) order by cna.staff_num";
        String otherQuality = "select cq.staff_num,cq.qual_cd code,cq.issued_dts effDate,cq.expiry_dts expDate, 'OTHERQUALITY' type from crew_qualifications_v cq where cq.qual_cd in ('LHAU','IMHQ') and (cq.expiry_dts is null or cq.expiry_dts > sysdate-500) order by cq.staff_num";
        String coverage = "select cc.staff_num,cc.coverage_rank code,cc.eff_dt effDate,cc.exp_dt expDate, 'COVERAGE' type from crew_coverrank_v cc where (cc.exp_dt is null or cc.exp_dt > sysdate-500) order by cc.staff_num";
        
        IteratorList list = new IteratorList(staff,getCzprodDao(),FETCH_SIZE);
        fillStaff(list);
        
        String[] sqls = new String[]{nonAssign,rank,passport,fleet,management,penalty,otherQuality,coverage};
        fillStaffQual(sqls);
    }
    
    /**
     * Rows with the same SpecFlight id are merged into one object through addTime, so a flight
     * number with several validity periods keeps all of them. A null EXP_DT becomes MAX_DATE,
     * while EFF_DT must be present.
     */
    private static void fillSpecFlight(){
        String sql = "select FLT_NUM,FLT_TP,EFF_DT,EXP_DT from SPEC_FLT_V";
        IteratorList list = new IteratorList(sql,getCzprodDao(),FETCH_SIZE);
        
        while(list.hasNext()){
            Map map = (Map)list.next();
            String flt_num = (String)map.get("FLT_NUM");
            String flt_tp = (String)map.get("FLT_TP");
            Date eff_dt = (Date)map.get("EFF_DT");
            Date exp_dt = (Date)map.get("EXP_DT");
            
            long timeStart = eff_dt.getTime();
            long timeEnd = exp_dt==null? CmrsDateUtil.MAX_DATE.getTime() : exp_dt.getTime();
            SpecFlight sf = new SpecFlight(flt_num,flt_tp,timeStart,timeEnd);
            SpecFlight specFlight = getSpecFlight(sf.getId());
            if(specFlight!=null){
                specFlight.addTime(timeStart, timeEnd);
            }else{
                putSpecFlight(sf);
            }
        }
    }
    /**
     * Loads series that start in [start, end + 1 day), with their duty periods and segments, into
     * SERIESMAP, then attaches rosters. The order matters because fillRoster skips rows whose
     * series is not cached yet.
     */
    private static void fillSeriesData(String strDateStr,String endDataStr){
        String sql = "select \t s.series_num,s.str_dt_tm_gmt s_str_dt_tm_gmt,s.end_dt_tm_gmt s_end_dt_tm_gmt,(s.series_num||t.duty_seq_num) duty_num,t.str_dt_tm_gmt sign_in_time,t.act_str_dt_tm_gmt act_sign_in_time, "
                    + "\t (d.series_num||d.duty_seq_num||d.item_seq_num) seg_num,d.duty_seq_num,d.act_str_dt_tm_gmt,d.act_end_dt_tm_gmt, "
                    + "\t d.duty_cd,d.rescheduled_flt_dt_tm,d.str_dt_tm_gmt,d.end_dt_tm_gmt,d.port_a,d.port_b,d.act_port_a,d.act_port_b, "
                    + "\t d.flt_num,d.fd_ind,d.flt_typ,d.fleet_cd "
                    + " from series_v s  "
                    + "inner join trip_duty_prd_v t on t.series_num=s.series_num and t.delete_ind='N'  "
                    + "inner join duty_prd_seg_v d on d.series_num=s.series_num and d.delete_ind='N' and d.duty_seq_num=t.duty_seq_num  "
                    + "where s.delete_ind='N' and s.str_dt_tm_gmt<to_date(':END_DATE','yyyy/mm/dd')+1 and s.str_dt_tm_gmt>=to_date(':STR_DATE','yyyy/mm/dd') order by s.series_num,d.duty_seq_num,d.act_str_dt_tm_gmt";
        IteratorList list = new IteratorList(sql.replaceFirst(":STR_DATE", strDateStr).replaceFirst(":END_DATE",endDataStr),getCzprodDao(),FETCH_SIZE);
        fillSeriesData(list);
        fillRoster(strDateStr, endDataStr);
    }
    
    /**
     * Per-staff variant that returns its own map instead of using SERIESMAP. It first resets and
     * registers the CrewStat of each date in the range, then builds series, duties, segments and
     * that staff's roster from one query. Segment times come from the flight schedule's latest
     * times, shifted by a third of a day, when a matching leg exists; otherwise they come from the
     * segment's actual times.
     */
    private static Map fillSeriesData2(String staff_num,String strDateStr,String endDataStr,boolean isInitProductField,boolean isInitFlyField){
        String sql = 	" select   s.series_num,s.str_dt_tm_gmt s_str_dt_tm_gmt,s.end_dt_tm_gmt s_end_dt_tm_gmt,(s.series_num||t.duty_seq_num) duty_num,t.str_dt_tm_gmt sign_in_time,t.act_str_dt_tm_gmt act_sign_in_time, "
                    +	"  (d.series_num||d.duty_seq_num||d.item_seq_num) seg_num,d.duty_seq_num,nvl(sd.latest_dep_dt+1/3,d.act_str_dt_tm_gmt) act_str_dt_tm_gmt,nvl(sd.latest_arv_dt+1/3,d.act_end_dt_tm_gmt) act_end_dt_tm_gmt, "
                    +	"  d.duty_cd,d.rescheduled_flt_dt_tm,d.str_dt_tm_gmt,d.end_dt_tm_gmt,d.port_a,d.port_b,d.act_port_a,d.act_port_b, "
                    +	"  d.flt_num,d.fd_ind,d.flt_typ,d.fleet_cd, "
                    +	" r.staff_num,r.duty_cd r_duty_cd,r.act_str_dt,r.act_end_dt,r.cover_rank,r.str_dt,r.end_dt "
                    +	" from series_v s "
                    +	" inner join trip_duty_prd_v t on t.series_num=s.series_num and t.delete_ind='N' "
                    +	" inner join duty_prd_seg_v d on d.series_num=s.series_num and d.delete_ind='N' and d.duty_seq_num=t.duty_seq_num "
                    +	" inner join roster_v r on r.series_num=s.series_num and r.delete_ind='N' and r.staff_num=':STAFF_NUM' "
                    +	" left  join sch_dops_sofl sd on d.rescheduled_flt_dt_tm=sd.crew_dep_dt+1/3 and d.flt_num=TRIM(sd.flt_nr||sd.op_suffix) and d.port_a=sd.dep_arp_cd "
                    +	" where s.delete_ind='N' and d.act_str_dt_tm_gmt<to_date(':END_DATE','yyyy/mm/dd')+1 and d.act_str_dt_tm_gmt>=to_date(':STR_DATE','yyyy/mm/dd') "
                    +	" order by s.series_num,d.duty_seq_num,d.act_str_dt_tm_gmt";
        
    
        IteratorList list = new IteratorList(sql.replaceFirst(":STAFF_NUM", Matcher.quoteReplacement(sqlText(staff_num))).replaceFirst(":STR_DATE", Matcher.quoteReplacement(sqlText(strDateStr))).replaceFirst(":END_DATE",Matcher.quoteReplacement(sqlText(endDataStr))),getCzprodDao(),FETCH_SIZE);
    
        // The reset runs before any row is read because fly_hr, duty_hr and fly_seg_num add onto
        // the stored values; without it, a second refresh of the same days would double them. With
        // both flags false, no field is reset and the stat is only registered.
        DateIterator di = new DateIterator(getDate(strDateStr),getDate(endDataStr));
        while(di.hasNext()){
            CrewStat stat = getCrewStat(staff_num, getDate((Date)di.next()));
            if(isInitProductField){
                stat.initProductField();
            }else if(isInitFlyField){
                stat.initFlyField();
            }
            setCrewStatForUpdate(stat);
        }
        
        Map seriesMap = new HashMap();
        while(list.hasNext()){
            Map map = (Map)list.next();
            
            Long series_num = ((BigDecimal)map.get("SERIES_NUM")).longValue();
            Date s_str_dt_tm_gmt = (Date) map.get("S_STR_DT_TM_GMT");
            Date s_end_dt_tm_gmt = (Date) map.get("S_END_DT_TM_GMT");
            String fleet_cd = (String) map.get("FLEET_CD");
            
            String duty_num = (String) map.get("DUTY_NUM");
            Date sign_in_time = (Date) map.get("SIGN_IN_TIME");
            Date act_sign_in_time = (Date) map.get("ACT_SIGN_IN_TIME");
            
            BigDecimal duty_seq_num =(BigDecimal) map.get("DUTY_SEQ_NUM");
            Date act_str_dt_tm_gmt = (Date) map.get("ACT_STR_DT_TM_GMT");
            Date act_end_dt_tm_gmt = (Date) map.get("ACT_END_DT_TM_GMT");
            String duty_cd = (String) map.get("DUTY_CD");
            Date rescheduled_flt_dt_tm = (Date) map.get("RESCHEDULED_FLT_DT_TM");
            Date str_dt_tm_gmt = (Date) map.get("STR_DT_TM_GMT");
            Date end_dt_tm_gmt = (Date) map.get("END_DT_TM_GMT");
            String port_a = (String) map.get("PORT_A");
            String port_b = (String) map.get("PORT_B");

            String act_port_a = (String) map.get("ACT_PORT_A");
            String act_port_b = (String) map.get("ACT_PORT_B");
            String flt_num = (String) map.get("FLT_NUM");
            String fd_ind = (String) map.get("FD_IND");
            String flt_typ = (String) map.get("FLT_TYP");
            
            //crew roster
            String r_duty_cd = (String) map.get("R_DUTY_CD");
            Date act_str_dt = (Date) map.get("ACT_STR_DT");
            
            Date act_end_dt = (Date) map.get("ACT_END_DT");
            String acting_rank = (String) map.get("ACTING_RANK");
            String cover_rank = (String) map.get("COVER_RANK");
            Date str_dt = (Date) map.get("STR_DT");
            Date end_dt = (Date) map.get("END_DT");
            
            // Series are grouped by number in the local map. A row is skipped while its series has
            // no entry and the series start or end is null.
            Series series = (Series)seriesMap.get(series_num);
            if(series==null){
                if(s_str_dt_tm_gmt==null||s_end_dt_tm_gmt==null) continue;
                series = new Series(series_num,s_str_dt_tm_gmt.getTime(),s_end_dt_tm_gmt.getTime());
                seriesMap.put(series.getSeries_num(),series);
            }
            
            
            Duty duty = series.getDuty(duty_num);
            if(duty==null){
                duty = new Duty(duty_num,sign_in_time,act_sign_in_time);
                series.putDuty(duty);
            }
            
            Seg seg = new Seg(duty_seq_num, act_str_dt_tm_gmt, act_end_dt_tm_gmt, str_dt_tm_gmt, 
                    end_dt_tm_gmt, rescheduled_flt_dt_tm, port_a, port_b, act_port_a, act_port_b, duty_cd,
                    flt_num, fd_ind, flt_typ, fleet_cd);
            
            duty.setSeg(seg);
            // A rest segment records its actual start on the series. lo() uses that time as the
            // end of the layover date range.
            if(seg.isRest()) series.setRest_str_tm_gmt(seg.getAct_str_dt_tm_gmt());
            
            // Null actual roster times become 0. STR_DT and END_DT must be present because getTime
            // is called on them.
            Roster r = new Roster(staff_num,series_num,r_duty_cd,act_str_dt==null ? 0 : act_str_dt.getTime(),act_end_dt==null ? 0 : act_end_dt.getTime(),acting_rank,cover_rank,str_dt.getTime(),end_dt.getTime());
            series.putRoster(r);
        }
        return seriesMap;
    }
    
    /**
     * Loads one missing cache entry. Without a registered callback it returns true at once, and
     * DataMap reads the cache again. Otherwise, the first thread to register a SyncObject for this
     * cache name and key runs the loader itself. Concurrent callers for the same key find that
     * SyncObject and wait up to five minutes for it to be ready. The entry is removed afterwards,
     * so a later miss can load again.
     */
    private static boolean queryData(String cacheName,Object param){
        if(CALLBACK_MAP.containsKey(cacheName)==false) return true;
        
        SyncObject syncObject = new SyncObject(cacheName, param);
        boolean isNull = false;
        synchronized(syncMap){
            if(syncMap.get(syncObject.getId())==null){
                isNull = true;
                syncMap.put(syncObject.getId(), syncObject);
            }
        }
        if(isNull){
            FillDataCallBack callBack = (FillDataCallBack)CALLBACK_MAP.get(cacheName);
            callBack.fillData(QUERY_MAP.get(cacheName), param,syncObject);
        }
        // Re-read under the shared id, so a thread that did not run the loader waits on the
        // loader's SyncObject rather than on its own unused one.
        syncObject = (SyncObject)syncMap.get(syncObject.getId());
        boolean isReady = syncObject.isReady(1000*60*5);//等待最大时间，5分钟
        synchronized(syncMap){
            syncMap.remove(syncObject.getId()) ;
        }
        return isReady;
    }
    /**
     * Pending loads keyed by SyncObject id, guarded by synchronized blocks on this map inside
     * queryData.
     */
    private final static Map syncMap = new HashMap();
    
    /**
     * Each row is handled on its own, so one bad row is logged and the rest still load.
     */
    private static void fillRoster(IteratorList list){
        Map map = null;
        while(list.hasNext()){
            try{
                map = (Map)list.next();
                
                String staff_num = (String)map.get("STAFF_NUM");
                Long series_num = ((BigDecimal)map.get("SERIES_NUM")).longValue();
                String duty_cd = (String)map.get("DUTY_CD");
                Date act_str_dt = (Date)map.get("ACT_STR_DT");
                Date act_end_dt = (Date)map.get("ACT_END_DT");
                String acting_rank = (String)map.get("ACTING_RANK");
                String cover_rank = (String)map.get("COVER_RANK");
                Date str_dt = (Date)map.get("STR_DT");
                Date end_dt = (Date)map.get("END_DT");
                
                Series series = getSeries(series_num);
                if(series==null) continue;
                
                Roster r = new Roster(staff_num,series_num,duty_cd,act_str_dt==null ? 0 : act_str_dt.getTime(),act_end_dt==null ? 0 : act_end_dt.getTime() ,acting_rank,cover_rank,str_dt.getTime(),end_dt.getTime());
                
                series.putRoster(r);
            }catch(Exception e){
                CmrsLogger.getLog().error("fillRoster",e);
            }
        }
    }
    
    private static void fillPort(IteratorList list){
        while(list.hasNext()){
            Map map = (Map)list.next();
            String arp_cd = (String)map.get("ARP_CD");
            String icont_ind = (String)map.get("ICONT_IND");
            String attr_cd = (String)map.get("ATTR_CD");
            
            Port port = new Port(arp_cd,icont_ind,attr_cd);
            putPort(port);
        }
    }
    
    /**
     * Runs each qualification query and appends each row to the cached Staff's property list named
     * by TYPE. NONASSIGN rows become NonAssign objects that carry INTL_IND. A null effective date
     * becomes 0 and a null expiry becomes MAX_DATE, so an open qualification counts from the epoch
     * onward.
     */
    private static void fillStaffQual(String[] sqls){
        for(int i=0; i<sqls.length; i++){
            String sql = sqls[i];
            IteratorList list = new IteratorList(sql,getCzprodDao(),FETCH_SIZE);
            Staff staff = null;
            String current_staff_num = "";
            while(list.hasNext()){
                Map map = (Map)list.next();
                String staff_num = (String)map.get("STAFF_NUM");
                String code = (String)map.get("CODE");
                Date effDate = (Date)map.get("EFFDATE");
                Date expDate = (Date)map.get("EXPDATE");
                String type = (String)map.get("TYPE");
                
                // containsStaff checks the cache only, so this drops rows for staff not loaded yet
                // instead of starting a staff load for each row.
                if(containsStaff(staff_num)==false) continue;
                
                if(current_staff_num.equals(staff_num)==false){
                    staff = getStaff(staff_num);
                }
                
                if(staff==null) continue;
                
                Quality qual = null;
                if("NONASSIGN".equals(type)){
                    qual = new NonAssign(code,effDate==null ? 0 : effDate.getTime(),expDate==null? CmrsDateUtil.MAX_DATE.getTime() : expDate.getTime(),(String)map.get("INTL_IND"));
                }else{
                    qual = new Quality(code,effDate==null ? 0 : effDate.getTime(),expDate==null? CmrsDateUtil.MAX_DATE.getTime() : expDate.getTime());
                }
                staff.getProperties(type).add(qual);
            }
        }
    }
    
    /**
     * A null term_dt becomes MAX_DATE, so the staff counts as active on any date.
     */
    private static void fillStaff(Iterator list){
        while(list.hasNext()){
            Map map = (Map)list.next();
            String staff_num = (String)map.get("STAFF_NUM");
            String sex = (String)map.get("SEX");
            Date term_dt = (Date)map.get("TERM_DT");
            Staff st = new Staff(staff_num,sex,term_dt==null ? CmrsDateUtil.MAX_DATE.getTime() :  term_dt.getTime());
            putStaff(st);
        }
    }

    /**
     * Bulk variant of fillSeriesData2 that writes into SERIESMAP. Rosters are attached only when
     * the row has STAFF_NUM. The query in fillSeriesData(String,String) does not select that
     * column, so on that path rosters come from fillRoster afterwards.
     */
    private static void fillSeriesData(Iterator list){
        Seg seg = null;
        while(list.hasNext()){
            try{
                Map map = (Map)list.next();
                
                Long series_num = ((BigDecimal)map.get("SERIES_NUM")).longValue();
                Date s_str_dt_tm_gmt = (Date) map.get("S_STR_DT_TM_GMT");
                Date s_end_dt_tm_gmt = (Date) map.get("S_END_DT_TM_GMT");
                String fleet_cd = (String) map.get("FLEET_CD");
                
                String duty_num = (String) map.get("DUTY_NUM");
                Date sign_in_time = (Date) map.get("SIGN_IN_TIME");
                Date act_sign_in_time = (Date) map.get("ACT_SIGN_IN_TIME");
                
                BigDecimal duty_seq_num =(BigDecimal) map.get("DUTY_SEQ_NUM");
                Date act_str_dt_tm_gmt = (Date) map.get("ACT_STR_DT_TM_GMT");
                Date act_end_dt_tm_gmt = (Date) map.get("ACT_END_DT_TM_GMT");
                String duty_cd = (String) map.get("DUTY_CD");
                Date rescheduled_flt_dt_tm = (Date) map.get("RESCHEDULED_FLT_DT_TM");
                Date str_dt_tm_gmt = (Date) map.get("STR_DT_TM_GMT");
                Date end_dt_tm_gmt = (Date) map.get("END_DT_TM_GMT");
                String port_a = (String) map.get("PORT_A");
                String port_b = (String) map.get("PORT_B");

                String act_port_a = (String) map.get("ACT_PORT_A");
                String act_port_b = (String) map.get("ACT_PORT_B");
                String flt_num = (String) map.get("FLT_NUM");
                String fd_ind = (String) map.get("FD_IND");
                String flt_typ = (String) map.get("FLT_TYP");
                
                
                Series series = null;
                if(containsSeries(series_num)){
                    series = getSeries(series_num);
                }else{
                    if(s_str_dt_tm_gmt==null||s_end_dt_tm_gmt==null) continue;
                    series = new Series(series_num,s_str_dt_tm_gmt.getTime(),s_end_dt_tm_gmt.getTime());
                    putSeries(series);
                }

                Duty duty = series.getDuty(duty_num);
                if(duty==null){
                    duty = new Duty(duty_num,sign_in_time,act_sign_in_time);
                    series.putDuty(duty);
                }
                
                seg = new Seg(duty_seq_num, act_str_dt_tm_gmt, act_end_dt_tm_gmt, str_dt_tm_gmt, 
                        end_dt_tm_gmt, rescheduled_flt_dt_tm, port_a, port_b, act_port_a, act_port_b, duty_cd,
                        flt_num, fd_ind, flt_typ, fleet_cd);
                
                duty.setSeg(seg);
                if(seg.isRest()) series.setRest_str_tm_gmt(seg.getAct_str_dt_tm_gmt());
                
                if(map.get("STAFF_NUM")!=null){
                     //crew roster
                    String staff_num = (String) map.get("STAFF_NUM");
                    String r_duty_cd = (String) map.get("R_DUTY_CD");
                    Date act_str_dt = (Date) map.get("ACT_STR_DT");
                    Date act_end_dt = (Date) map.get("ACT_END_DT");
                    String acting_rank = (String) map.get("ACTING_RANK");
                    String cover_rank = (String) map.get("COVER_RANK");
                    Date str_dt = (Date) map.get("STR_DT");
                    Date end_dt = (Date) map.get("END_DT");
                   
                    Roster r = new Roster(staff_num,series_num,r_duty_cd,act_str_dt==null ? 0 : act_str_dt.getTime(),act_end_dt==null ? 0 : act_end_dt.getTime(),acting_rank,cover_rank,str_dt.getTime(),end_dt.getTime());
                    series.putRoster(r);
                }
            }catch(Exception e){
                CmrsLogger.getLog().error("fillSeriesData",e);
            }
        }
        
    }
   
    /*****************************************************************************************
     * 初始化静态计算字段
     ***************************************************************************************/
    /**
     * 客舱组别代码，按LHAU/IMHQ资质、管理级别和SG职级判断，默认为8
     */
    private static int cabGroupCd(Staff staff,long date){
        // Checks run top to bottom and the first match returns. Examples: LHAU with a level and SG
        // rank gives 6; LHAU with no level and no SG gives 2; LHAU with no level but SG skips
        // those two and gives 4; neither LHAU nor IMHQ gives 8. LHAU is tested before IMHQ, so a
        // staff holding both with a level gets 0 or 6.
        int cd = 8;
        if(staff.hasOtherQuality("LHAU", date) && staff.hasLevel()){
            if(staff.hasRank("SG", date)) return 6;
            else return 0;
        }
        else if(staff.hasOtherQuality("IMHQ", date) && staff.hasLevel()){
            if(staff.hasRank("SG", date)) return 7;
            else return 1;
        }
        else if(staff.hasOtherQuality("LHAU", date) && staff.hasLevel()==false && staff.hasRank("SG", date)==false){
            return 2;
        }
        else if(staff.hasOtherQuality("IMHQ", date) && staff.hasLevel()==false && staff.hasRank("SG", date)==false){
            return 3;
        }
        else if(staff.hasOtherQuality("LHAU", date) && staff.hasRank("SG", date)){
            return 4;
        }
        else if(staff.hasOtherQuality("IMHQ", date) && staff.hasRank("SG", date)){
            return 5;
        }
        return cd;
    }    
  /**
   * Collects codes from passport and fleet combinations under LHAU and IMHQ into a LinkedHashMap
   * used as an ordered set. Example: LHAU, an OTHR passport and fleets 320 and 757 give
   * '379,387,359'. If the same staff also holds IMHQ, the same keys are added again without
   * duplicates, so the result does not change.
   */
  private static String flyStrength(Staff staff,long date){
        StringBuffer fly = new StringBuffer();
        Map map = new LinkedHashMap();
        if(staff.hasOtherQuality("LHAU", date)){
            if(staff.hasPassport("OTHR", date)){
                if(staff.hasFleet("77A", date)||staff.hasFleet("77B", date)) map.put("345","345");
                if(staff.hasFleet("330", date)) map.put("383","383");
                if(staff.hasFleet("320", date)) {map.put("379","379"); map.put("387","387");}
                if(staff.hasFleet("319", date)) {map.put("395","395"); map.put("339","339");}
                if(staff.hasFleet("757", date)) map.put("359","359");
            }
            if(staff.hasPassport("AUS", date)){
                if(staff.hasFleet("333", date)) map.put("321","321");
                if(staff.hasFleet("330", date)) {map.put("301","301"); map.put("381","381");}
            }
            if(staff.hasPassport("FRANCE", date)&&( staff.hasFleet("77A", date)||staff.hasFleet("77B", date))){
                map.put("347","347");
            }
            if(staff.hasPassport("USA", date)&&( staff.hasFleet("77A", date)||staff.hasFleet("77B", date))){
                map.put("327","327");
            }
        }
        
        if(staff.hasOtherQuality("IMHQ", date)){
            if(staff.hasPassport("OTHR", date)){
                if(staff.hasFleet("320", date)) {map.put("379","379"); map.put("387","387");}
                if(staff.hasFleet("319", date)) {map.put("395","395"); map.put("339","339");}
                if(staff.hasFleet("757", date)) map.put("359","359");
                if(staff.hasFleet("330", date)) map.put("365","365");
            }
        }
        Iterator it = map.keySet().iterator();
        while(it.hasNext()){
            fly.append(it.next()).append(",");
        }
        //去除尾部的逗号
        if(fly.length()>0)fly.setLength(fly.length()-1);
        return fly.toString();
    }    
    
    
    /**
     * 符合国际远程驻外条件时为1
     * 条件：无FLY非指派、无CINT惩罚、无国际LO非指派、非SS职级、有LHAU资质、有USA/FRANCE/AUS/OTHR护照、有330/333/332/777/77B机型
     */
    private static int remoteWorkDay(Staff staff,long date){
        // The whole || chain is the ternary's condition, so any one failing test gives 0, and 1
        // requires every test to pass. Example: LHAU, a USA passport and fleet 777 still give 0 if
        // a CINT penalty is active on that date.
        return (staff.hasNonAssigns("FLY", date))||
                (staff.hasPenalty("CINT", date))||
                (staff.hasNonAssigns("LO", "I", date))||
                (staff.hasNonSSRank(date)==false)||
                (staff.hasOtherQuality("LHAU", date)==false)||
                (staff.hasPassport("USA", date)==false&&staff.hasPassport("FRANCE", date)==false&&staff.hasPassport("AUS", date)==false&&staff.hasPassport("OTHR", date)==false)||
                (staff.hasFleet("330", date)==false&&staff.hasFleet("333", date)==false&&staff.hasFleet("332", date)==false&&staff.hasFleet("777", date)==false&&staff.hasFleet("77B", date)==false)?0:1;
                
    }
   /**
    * 符合国际中/近程驻外条件时为1
    * 条件：无FLY非指派、无CINT惩罚、无国际LO非指派、非SS职级、有LHAU或IMHQ资质、有OTHR护照、有319/320/757机型
    */
    private static int middleShortWorkDay(Staff staff,long date){
        // Same pattern as remoteWorkDay: 1 needs every test to pass. Example: IMHQ without LHAU,
        // an OTHR passport and fleet 320 give 1; the same staff holding only an AUS passport gives
        // 0.
        return (staff.hasNonAssigns("FLY", date))||
                (staff.hasPenalty("CINT", date))||
                (staff.hasNonAssigns("LO", "I", date))||
                (staff.hasNonSSRank(date)==false)||
                ((staff.hasOtherQuality("LHAU", date)==false)&&(staff.hasOtherQuality("IMHQ", date)==false))||
                (staff.hasPassport("OTHR", date)==false)||
                (staff.hasFleet("319", date)==false&&staff.hasFleet("320", date)==false&&staff.hasFleet("757", date)==false)?0:1;
    }
    /**
     * 无FLY非指派且为非SS职级时为1
     */
    private static int otherNonLoWorkDay(Staff staff,long date){
        // Example: a non-SS rank without a FLY non-assignment gives 1. Adding an active FLY
        // non-assignment gives 0.
        return (staff.hasNonAssigns("FLY", date))||
                (staff.hasNonSSRank(date)==false)?0:1;
    }
    /**
     * 无FLY非指派、无国内LO非指派且为非SS职级时为1
     */
    private static int otherLoWorkDay(Staff staff,long date){
        // Differs from otherNonLoWorkDay only by also failing on a domestic LO non-assignment,
        // checked through hasNonAssigns with 'D'.
        return (staff.hasNonAssigns("FLY", date))||
                (staff.hasNonAssigns("LO", "D", date))||
                (staff.hasNonSSRank(date)==false)?0:1;
    }
     /**
      * 符合EM4飞行条件时为1
      * 条件：无FLY非指派、非SS职级、有LHAU资质、有EM4机型，女性DA职级需有EJHA资质，男性SG职级需有EJHA资质或覆盖职级
      */
    private static int em4WorkDay(Staff staff,long date){
        // Here the chain uses && and 1 needs all terms. The last two terms are implications. A
        // female staff needs EJHA only when she has DA rank, and a male staff with SG rank needs
        // EJHA or coverage. Example: a male SG without EJHA or coverage gives 0, while a male of
        // another rank passes that term.
        return (staff.hasNonAssigns("FLY", date)==false )&&
                (staff.hasNonSSRank(date)) &&
                (staff.hasOtherQuality("LHAU", date)) &&
                (staff.hasFleet("EM4", date))&&
                ("F".equals(staff.getSex())==false||staff.hasRank("DA", date)==false||staff.hasOtherQuality("EJHA", date))&&
                ("M".equals(staff.getSex())==false||staff.hasOtherQuality("EJHA", date)||staff.hasRank("SG", date)==false||staff.hasCoverage(date))?1:0;
    }
    
    /**
     * 该工作日有无国际惩罚、国际LO或FLY非指派
     */
    private static int penaltyIntLoInd(Staff staff,long date){
        // 1 when any of the three conditions holds on the date. fillCrewStat, reStatistics,
        // statStaticField and InitCrewStatThread store the result.
        return (staff.hasPenalty("CINT", date)||
                staff.hasNonAssigns("LO", "I", date)||
                staff.hasNonAssigns("FLY", date))
                ?1:0;
    }
    
    
    /**
     * 该工作日有无国内LO或FLY非指派
     */
    private static int penaltyDomLoInd(Staff staff,long date){
        return (staff.hasNonAssigns("LO", "D", date)||
                staff.hasNonAssigns("FLY", date))
                ?1:0;
    }
    
    
    /**
     * 【CrewStat-INSERT】生成crew_stat信息记录sql
     */
    private static String genCrewStatInsertSql(CrewStat stat) {
        // Delegates to CrewStat. The fillCrewStat callback treats a null result as nothing to
        // insert.
        return stat.genInsertSql();
    }
    
    /**
     * 【CrewStat-UPDATE】生成crew_stat信息记录sql
     */
    private static String genCrewStatUpdateSql(CrewStat stat) {
        // Delegates to CrewStat. flushCrewStat skips null or empty results, and addUpdateSql drops
        // them on the other paths.
        return stat.genUpdateSql();
    }
    
    
    /**
     * Applies qualification changes logged in para_trc_t after MAX_PARA_DATE. For each change it
     * reloads the staff, works out the affected date range from the old and new row text, and
     * recomputes static fields for those days with ten RefreshParaThreads. Changes are handled one
     * at a time.
     */
    private static void refreshPara(){
        String sql = "select max(oper_dt) MAX_DATE from para_trc_t";
        Date maxDate = (Date)getCzprodDao().getOnlyOneColumnResult(sql);
        Date minDate = MAX_PARA_DATE;
        // The mark moves to maxDate before the window is read, so the next call starts after
        // maxDate whatever happens during this one.
        MAX_PARA_DATE = maxDate;
        
        String refleshSql = "select p.staff_num, p.table_name,p.oper_ind,p.text_old,p.text_new,p.oper_dt from para_trc_t p where p.oper_ind in ('I','D','U') and p.oper_dt>to_date(':MIN_DATE','yyyy/mm/dd hh24:mi:ss') and p.oper_dt<=to_date(':MAX_DATE','yyyy/mm/dd hh24:mi:ss') order by p.oper_dt";
        refleshSql = refleshSql.replaceFirst(":MIN_DATE", CmrsDateUtil.toString(minDate, CmrsDateUtil.getDateTimeFormat())).replaceFirst(":MAX_DATE", CmrsDateUtil.toString(maxDate, CmrsDateUtil.getDateTimeFormat()));
        
        IteratorList il = new IteratorList(refleshSql,getCzprodDao(),FETCH_SIZE);
        
        // No rows means no log lines, no threads and no flush.
        if(!il.hasNext()) return;//没有记录需要刷新
        
        Date opDate = null;
        int [] threadCounter = null;
        CmrsLogger.getLog().info("refreshPara starting...");
        CmrsLogger.getLog().info(new StringBuffer().append(getDateTime(minDate)).append(" TO ").append(getDateTime(maxDate)).toString());
        while(il.hasNext()){
            List dates = new ArrayList();
        
            Map map = (Map)il.next();
            String staffNum = (String)map.get("STAFF_NUM");
            String tableName = (String)map.get("TABLE_NAME");
            String opInd = (String)map.get("OPER_IND");
            String textOld = (String)map.get("TEXT_OLD");
            String textNew = (String)map.get("TEXT_NEW");
            // opDate is taken from the first row only, which is the earliest by the ORDER BY. It
            // is reused for every later row in this call, including the CREW_MANAGEMENT_V range.
            if(opDate==null){
                opDate = (Date)map.get("OPER_DT");
                setOpDate(opDate);
            }
            
            // queryData runs the Staff loader even when the staff is cached. putStaff therefore
            // replaces the cached Staff with one built from current rows before static fields are
            // recomputed. The result of queryData is not checked.
            queryData(Staff.class.getName(), staffNum);

            if("CREW_RANK_V".equals(tableName)){
                if("D".equals(opInd)) {
                    dates.add(getDeleteDate(staffNum, textOld, 1, 2));
                }
                else if("I".equals(opInd)) {
                    dates.add(getInsertDate(staffNum, textNew, 1, 2));
                }
                else if("U".equals(opInd)) {
                    dates.add(getUpdateDate(staffNum, textOld, textNew, 1, 2));
                }
            }
            else if("CREW_MANAGEMENT_V".equals(tableName)){
                // Management rows carry no dates, so the range runs from this call's opDate to the
                // staff's latest crew_stat_v date.
                dates.add(getOpDate(staffNum,opDate));
            }
            else if("CREW_NON_ASSGN_SPECIF_DUTIES_V".equals(tableName)){
                if("D".equals(opInd)) {
                    dates.add(getDeleteDate(staffNum, textOld, 1, 2));
                }
                else if("I".equals(opInd)) {
                    dates.add(getInsertDate(staffNum, textNew, 1, 2));
                }
                else {
                    dates.add(getUpdateDate(staffNum, textOld, textNew, 1, 2));
                }
            }
            else if("CREW_QUALIFICATIONS_V".equals(tableName)){
                if("D".equals(opInd)) {
                    dates.add(getDeleteDate(staffNum, textOld, 4, 1));
                }
                else if("I".equals(opInd)) {
                    dates.add(getInsertDate(staffNum, textNew, 4, 1));
                }
                else {
                    dates.add(getUpdateDate(staffNum, textOld, textNew, 4, 1));
                }
            }
            else if("CREW_PASSPORT_V".equals(tableName)){
                if("D".equals(opInd)) {
                    dates.add(getDeleteDate(staffNum, textOld, 2, 3));
                }
                else if("I".equals(opInd)) {
                    dates.add(getInsertDate(staffNum, textNew, 2, 3));
                }
                else {
                    dates.add(getUpdateDate(staffNum, textOld, textNew, 2, 3));
                }
            }
            else if("CREW_FLEET_V".equals(tableName)){
                if("D".equals(opInd)) {
                    dates.add(getDeleteDate(staffNum, textOld, 1, 2));
                }
                else if("I".equals(opInd)) {
                    dates.add(getInsertDate(staffNum, textNew, 1, 2));
                }
                else {
                    dates.add(getUpdateDate(staffNum, textOld, textNew, 1, 2));
                }
            }
            else if("CREW_COVERRANK_V".equals(tableName)){
                if("D".equals(opInd)) {
                    dates.add(getDeleteDate(staffNum, textOld, 1, 2));
                }
                else if("I".equals(opInd)) {
                    dates.add(getInsertDate(staffNum, textNew, 1, 2));
                }
                else {
                    dates.add(getUpdateDate(staffNum, textOld, textNew, 1, 2));
                }
            }
            else if("CREW_PENALTY_V".equals(tableName)){
                if("D".equals(opInd)){
                    dates.add(getDeleteDate(staffNum, textOld, 1, 2));
                }
                else if("I".equals(opInd)) {
                    dates.add(getInsertDate(staffNum, textNew, 1, 2));
                }
                else {
                    dates.add(getUpdateDate(staffNum, textOld, textNew, 1, 2));
                }
            }
           
            // A table not listed above leaves dates empty, and the row is skipped after its staff
            // reload.
            if(dates.isEmpty()) continue;
            
            Date[] dateArr = (Date[])dates.get(0);
            
            if(dateArr.length==0) continue;
            
            Date min = dateArr[0];
            Date max = dateArr[1];
            
            // Clamps the range: the start is raised to the earliest day in crew_stat_v, and the
            // end is lowered to INIT_CREW_STAT_DATE. Example: a change open from day 1, with
            // crew_stat_v starting at day 30 and the cap at day 300, recalculates days 30 to 300.
            Date actMin = getMinCrewStatDate();
            min = min.before(actMin) ? actMin : min;
            max = max.before(INIT_CREW_STAT_DATE) ? max : INIT_CREW_STAT_DATE;
            CmrsLogger.getLog().info(new StringBuffer(128).append("PARA MIN_DATE=").append(getDate(min)).append(", MAX_DATE=").append(getDate(max)).toString());
            
            DateIterator di = new DateIterator(min,max);
            
            // A range with no dates, for example when the start falls after the cap, does nothing.
            if(!di.hasNext()) continue;
            
            // Ten threads share one DateIterator and one Staff. The loop polls every 100 ms until
            // all of them have decremented the counter, so changes are processed one after
            // another.
            Staff staff = getStaff(staffNum);
            int threadCount = 10;
            threadCounter = new int[]{threadCount};
            for(int i=0; i<threadCount; i++){
                new RefreshParaThread(staff,di,threadCounter).start();
            }
            while(threadCounter[0] >0){
                sleep(100);
            }
        }
        
        // Sends the update SQL for the days the threads registered.
        flushCrewStat();
        
        CmrsLogger.getLog().info("refreshPara finished...");
    }
    

    /**
     * Recomputes the nine staff-derived fields from the qualifications effective at time.
     */
    private static void statStaticField(CrewStat stat,long time, Staff staff) {
        stat.setCab_grp_cd(cabGroupCd(staff,time));
        stat.setFly_strength(flyStrength(staff,time));
        stat.setRemote_workday(remoteWorkDay(staff,time));
        stat.setMiddle_short_workday(middleShortWorkDay(staff,time));
        stat.setOther_non_lo_workday(otherNonLoWorkDay(staff,time));
        stat.setOther_lo_workday(otherLoWorkDay(staff,time));
        stat.setEm4_workday(em4WorkDay(staff,time));
        stat.setPenalty_int_lo_ind(penaltyIntLoInd(staff,time));
        stat.setPenalty_dom_lo_ind(penaltyDomLoInd(staff,time));
    }

    private static Date[] getOpDate(String staffNum, Date otherDate) {
        Date maxDate = getMaxStaffNumCrewStatVCalDate(staffNum);
        return new Date[]{otherDate,maxDate};
    }

    /**
     * Returns the union of the old and new validity ranges, each date read at the given comma
     * positions. When toDate returns null, a start falls back to the staff's earliest crew_stat_v
     * date and an end to the staff's latest. Example: old days 10 to 20 and new days 15 to 30 give
     * days 10 to 30.
     */
    private static Date[] getUpdateDate(String staffNum,String textOld, String textNew, int posStart, int posEnd){
        String startOldDateStr = getPosString(textOld, posStart);
        String endOldDateStr = getPosString(textOld, posEnd);
        String startNewDateStr = getPosString(textNew, posStart);
        String endNewDateStr = getPosString(textNew, posEnd);
        
        Date startOldDate = CmrsDateUtil.toDate(startOldDateStr, CmrsDateUtil.getDateFormatEn());
        Date endOldDate = CmrsDateUtil.toDate(endOldDateStr, CmrsDateUtil.getDateFormatEn());
        Date startNewDate = CmrsDateUtil.toDate(startNewDateStr, CmrsDateUtil.getDateFormatEn());
        Date endNewDate = CmrsDateUtil.toDate(endNewDateStr, CmrsDateUtil.getDateFormatEn());
        
        Date maxCalDate = getMaxStaffNumCrewStatVCalDate(staffNum);
        if(startOldDate==null) startOldDate = getMinStaffNumCrewStatVCalDate(staffNum);
        if(endOldDate==null) endOldDate = maxCalDate;
        if(startNewDate==null) startNewDate = getMinStaffNumCrewStatVCalDate(staffNum);
        if(endNewDate==null) endNewDate = maxCalDate;
        
        long sot = startOldDate.getTime();
        long eot = endOldDate.getTime();
        long snt = startNewDate.getTime();
        long ent = endNewDate.getTime();
        
        long minStr = Math.min(sot, snt);
        long maxEnd = Math.max(eot, ent);
        
        return new Date[]{new Date(minStr),new Date(maxEnd)};
    }

    /**
     * Insert and delete share the same logic: an insert reads the new text, a delete the old.
     */
    private static Date[] getInsertDate(String staffNum,String textNew, int posStart, int posEnd) {
        return getDeleteDate(staffNum, textNew, posStart, posEnd);
    }

    /**
     * Reads the start and end at the given positions. A null parse result falls back to the
     * staff's crew_stat_v bounds, or to the current JVM time when the staff has no rows.
     */
    private static Date[] getDeleteDate(String staffNum, String textOld, int posStart, int posEnd) {
        String startDateStr = getPosString(textOld, posStart);
        String endDateStr = getPosString(textOld, posEnd);
        Date startDate = CmrsDateUtil.toDate(startDateStr, CmrsDateUtil.SDF_DATE_EN);
        Date endDate = CmrsDateUtil.toDate(endDateStr, CmrsDateUtil.SDF_DATE_EN);
        if(startDate==null) startDate = getMinStaffNumCrewStatVCalDate(staffNum);
        if(endDate==null) endDate = getMaxStaffNumCrewStatVCalDate(staffNum);
        return new Date[]{startDate,endDate};
    }
    
    /**
     * CREW_QUALIFICATIONS,CODE,ISSUED_DTS,EXPIRY_DTS(01-JAN-10,01-JAN-13,)
     * CREW_RANK,CODE,EFFDATE,EXPDATE(SG,01-JAN-10,01-JAN-12,)
     * @param text 以“,”分隔的字符串
     * @param pos 表示该text的第几个元素，从0开始
     * @return 位置pos的元素，为字符串。
     */
    private static String getPosString(String text, int pos) {
        // Counts commas to find field pos, counting from 0, and copies that field's characters,
        // stopping at the first character after the field. Example: 'ab,cd,ef,' with pos 1 gives
        // 'cd', with pos 2 gives 'ef', and with pos 5 gives ''. A null or empty text also gives
        // ''.
        if(text==null||text.length()<1) return "";
        
        StringBuffer sb = new StringBuffer(16);
        for(int i=0; i<text.length(); i++){
            char c = text.charAt(i);
            if(c==','){
                pos --;
            }else if(pos==0){
                sb.append(c);
            }else if(pos<0){
                break;
            }
        }
        return sb.toString();
    }
    
    /**
     * Latest cal_dt stored for the staff, or the current JVM time when the staff has no rows.
     */
    private static Date getMaxStaffNumCrewStatVCalDate(String staffNum){
        Date date = (Date)getCzprodDao().getOnlyOneColumnResult(SqlUtil.fillSql("select max(cal_dt) MAX_STAT_DATE from crew_stat_v t where staff_num=':STAFF_NUM'", ":STAFF_NUM", staffNum));
        return date==null?new Date():date;
    }
    private static Date getMinStaffNumCrewStatVCalDate(String staffNum){
        Date date = (Date)getCzprodDao().getOnlyOneColumnResult(SqlUtil.fillSql("select min(cal_dt) MAX_STAT_DATE from crew_stat_v t where staff_num=':STAFF_NUM'", ":STAFF_NUM", staffNum));
        return date==null?new Date():date;
    }
    
    /**
     * 从ORACLE数据库中获取当前日期
     */
    private static Date getCurrentDbDate() {
        // Uses the database clock rather than the JVM clock, so ranges built from it match the
        // sysdate used inside the SQL.
        String sql = "select sysdate from dual";
        Date currentDate = (Date)getCzprodDao().getOnlyOneColumnResult(sql);
        return currentDate;
    }
    
    /**
     * Seeds the refresh marks and loads the reference data that the statistics code reads from the
     * caches.
     */
    private static void initData() {
        Date lastCrewStatUpdateDate = null;
        
        String sql = "select max(tmst) from crew_stat_v";
        
        lastCrewStatUpdateDate = (Date) getCzprodDao().getOnlyOneColumnResult(sql);

        // Starting the marks one hour before the newest stat write makes the first refreshes read
        // again the changes logged in that hour. When crew_stat_v is empty, each mark comes from
        // the maximum of its own source table instead.
        if (lastCrewStatUpdateDate != null) {// 减去1小时
            lastCrewStatUpdateDate = new Date(lastCrewStatUpdateDate.getTime() - 3600000);
        }

        String sql_max_para_date = "select max(p.oper_dt) MAX_DATE from para_trc_t p";
        
        MAX_PARA_DATE = (lastCrewStatUpdateDate != null) ? lastCrewStatUpdateDate : (Date) getCzprodDao().getOnlyOneColumnResult(sql_max_para_date);
        
        String sql_max_flight_date = "select max(s.dops_tmst) MAX_DATE from sch_dops_sofl s";
        MAX_FLIGHT_DATE = (lastCrewStatUpdateDate != null) ? lastCrewStatUpdateDate : (Date) getCzprodDao().getOnlyOneColumnResult(sql_max_flight_date);
        
        String sql_max_roster_date = "select max(oper_dt) from roster_trc_t";
        MAX_ROSTER_DATE = (lastCrewStatUpdateDate != null) ? lastCrewStatUpdateDate : (Date) getCzprodDao().getOnlyOneColumnResult(sql_max_roster_date);
        
        String sql_min_roster_date = "select max(oper_dt) from roster_trc_t";
        MIN_ROSTER_DATE = (lastCrewStatUpdateDate != null) ? lastCrewStatUpdateDate : (Date) getCzprodDao().getOnlyOneColumnResult(sql_min_roster_date);
        
        CmrsLogger.getLog().info("fill port starting...");
        // Ports, flights, staff and special flights are loaded before any statistics work reads
        // them from the caches.
        fillPort();
        CmrsLogger.getLog().info("fill port finished.");
        CmrsLogger.getLog().info("fill flight starting...");
        fillFilght();
        CmrsLogger.getLog().info("fill flight finished.");
        CmrsLogger.getLog().info("fill staff starting...");
        fillStaff();
        CmrsLogger.getLog().info("fill staff finished.");
        CmrsLogger.getLog().info("fill Spec Flight starting...");
        fillSpecFlight();
        CmrsLogger.getLog().info("fill Spec Flight finished.");
    }
      
    /**
     * Inserts one crew_stat_v row per active staff per date. 100 InitCrewStatThreads pull
     * (CrewStat, Staff, time) triples from a shared InitStaffIterator and queue insert SQL through
     * addUpdateSql, while this thread polls every 100 ms until all have finished. flushCrewStat
     * then sends whatever remains in UPDATE_SQL.
     */
    private static void initCrewStat(Date start, Date end) {
        CmrsLogger.getLog().info(new StringBuffer().append("initCrewStat: startDate=").append(getDate(start)).append(", endDate=").append(getDate(end)).toString());
        List list = getStaffKeys();
        DebugLogger.LOGGER.debug(new StringBuffer().append("total Staff:").append(list.size()).toString());
        InitStaffIterator iterator = new InitStaffIterator(list, start, end);
        int[] threadCount = new int[]{100};
        for (int k = 0; k < 100; k++) {
            new InitCrewStatThread(iterator, threadCount).start();
        }
        while (threadCount[0] > 0) {
            sleep(100);
        }
        flushCrewStat();
    }
    
    /**
     * The returned strings feed SQL templates that parse them with to_date and 'yyyy/mm/dd', so
     * SDF_DATE has to produce that layout.
     */
    private static String getDate(long date){
        return CmrsDateUtil.toString(new Date(date), CmrsDateUtil.SDF_DATE);
    }
    private static String getDate(Date date){
        return CmrsDateUtil.toString(date, CmrsDateUtil.SDF_DATE);
    }
    private static String getDateTime(Date date) {
        return CmrsDateUtil.toString(date, CmrsDateUtil.SDF_DATETIME);
    }
    private static Date getDate(String date){
        return CmrsDateUtil.toDate(date, CmrsDateUtil.SDF_DATE);
    }
    /**
     * The throwaway CrewStat only supplies the cache id. The lookup can load or insert a row
     * through the fillCrewStat callback. If the cache still holds nothing, a new CrewStat that is
     * not in the cache is returned. tmst is set on each call, reads included.
     */
    private static CrewStat getCrewStat(String staffNum,String date){
        CrewStat crewStat = getCrewStat(new CrewStat(staffNum,date).getId());
        crewStat = (crewStat==null) ? new CrewStat(staffNum,date) : crewStat;
        crewStat.setTmst(CURRENT_REFRESH_DATE);
        return crewStat;
    }
    /**
     * Single entry point for marking a CrewStat as changed. It only records the id, so the SQL is
     * built later from the cached object.
     */
    private static void setCrewStatForUpdate(CrewStat crewStat){
        putInitSeriesCrewStat(crewStat);
    }
    /**
     * For each crew member on the series, adds the minutes of each flying segment to that member's
     * stat on the segment's actual start date. A wet-lease roster also adds the series' fly
     * minutes on the series start date. Example: segments of 90 and 120 minutes on one day add
     * 210. Values add onto what is stored, so callers reset the fields first.
     */
    private static void fly_hr(Series series) {
        Map dutys = series.getDutyMap();
        Map rosters = series.getRosterMap();
        
        Iterator rosterKey = rosters.keySet().iterator();
        while(rosterKey.hasNext()){
            Roster r = (Roster)rosters.get(rosterKey.next());
            Iterator dutyKey = dutys.keySet().iterator();
            while(dutyKey.hasNext()){
                Duty duty = (Duty)dutys.get(dutyKey.next());
                Map segMap = duty.getSegMap();
                Iterator segKey = segMap.keySet().iterator();
                while(segKey.hasNext()){
                    Seg seg = (Seg)segMap.get(segKey.next());
                    if(seg.isFly()==false){
                        continue;
                    }
                    String dateStr = getDate(seg.getAct_str_dt_tm_gmt());
                    CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                    stat.setFly_hr(stat.getFly_hr()+seg.getFlyMinute());
                    setCrewStatForUpdate(stat);
                }
            }

            if(r.isWetLease()){
                String dateStr = getDate(series.getStr_dt_tm_gmt());
                CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                stat.setFly_hr(stat.getFly_hr()+series.getFlyMinute());
                setCrewStatForUpdate(stat);
            }
        }
    }
    /**
     * Adds each duty's getDutyHr to every rostered member's stat on the duty's actual sign-in
     * date.
     */
    private static void duty_hr(Series series) {
        Map dutys = series.getDutyMap();
        Map rosters = series.getRosterMap();
        
        Iterator rosterKey = rosters.keySet().iterator();
        while(rosterKey.hasNext()){
            Roster r = (Roster)rosters.get(rosterKey.next());
            Iterator dutyKey = dutys.keySet().iterator();
            while(dutyKey.hasNext()){
                Duty duty = (Duty)dutys.get(dutyKey.next());
                String dateStr = getDate(duty.getAct_sign_in_time());
                CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                stat.setDuty_hr(stat.getDuty_hr()+duty.getDutyHr());
                setCrewStatForUpdate(stat);
            }
        }
    }

    /**
     * Sets work_day to 0 for every staff whose roster for that date has a duty code outside ADO,
     * PREFLYT, FLY and TVL and belongs to a series with no FLY, TVL or PREFLYT segment. It never
     * sets 1; other rows keep their stored value. replaceAll fills both :DATE markers with the
     * unescaped date.
     */
    private static void work_day2(String date){
    	StringBuffer sql = new StringBuffer(1024).
    			append("select rv.staff_num from roster_v rv ").
    			append(" where rv.delete_ind='N' and rv.str_dt < (to_date(':DATE', 'yyyy/mm/dd') + 1) and rv.rest_str_dt >= to_date(':DATE', 'yyyy/mm/dd') ").
    			append(" and rv.duty_cd not in ('ADO', 'PREFLYT', 'FLY', 'TVL') ").
    			append(" and not exists (select 1 from duty_prd_seg_v d where rv.series_num = d.series_num and d.delete_ind = 'N' ").
    			append(" and d.duty_cd in ('FLY', 'TVL', 'PREFLYT'))");
    	long start = System.currentTimeMillis();
    	IteratorList it = new  IteratorList(sql.toString().replaceAll(":DATE", date), getCzprodDao(), FETCH_SIZE);
    	
    	CrewStat stat = null;
    	
    	while(it.hasNext()){
    		Map next = (Map)it.next();
    		String staff_num = (String)next.get("STAFF_NUM");
    		if(staff_num==null) continue;
    		
    		stat = getCrewStat(staff_num, date);
    		stat.setWork_day(0);
    		setCrewStatForUpdate(stat);
    	}
    	
    	CmrsLogger.getLog().info(new StringBuffer().append("work_day2 time used:").append((System.currentTimeMillis()-start)).toString());
    }
    
    /**
     * Single-staff form of the work_day2 query. true means the day counts as a non-working day,
     * and callers store 0.
     */
    private static boolean work_day_no(String staff_num,String date) {
        StringBuffer sql = new StringBuffer(1024).
                append("select rv.staff_num from roster_v rv ").
                append(" where rv.staff_num = ':STAFF_NUM' and rv.delete_ind='N' and rv.str_dt < (to_date(':DATE', 'yyyy/mm/dd') + 1) and rv.rest_str_dt >= to_date(':DATE', 'yyyy/mm/dd') ").
                append(" and rv.duty_cd not in ('ADO', 'PREFLYT', 'FLY', 'TVL') ").
                append(" and not exists (select 1 from duty_prd_seg_v d where rv.series_num = d.series_num and d.delete_ind = 'N' ").
                append("and d.duty_cd in ('FLY', 'TVL', 'PREFLYT'))");
        
        long recordCount = getCzprodDao().getRecordCount(sql.toString().replaceAll(":DATE", Matcher.quoteReplacement(sqlText(date))).replaceFirst(":STAFF_NUM", Matcher.quoteReplacement(sqlText(staff_num))));
        return recordCount>0;
    }
    /**
     * For each segment where isLO, isGT6Hr and isDiffActDay all hold, marks every date from the
     * series start to its rest start for each rostered member. A remote port sets remote_i_lo, a
     * middle port sets s_asia_lo and a domestic port sets domestic_lo. lo_detail becomes 'I,' or
     * 'D,' plus the port, for example 'I,ABC', and a later matching segment overwrites it.
     */
    private static void lo(Series series) {
        Map dutys = series.getDutyMap();
        Map rosters = series.getRosterMap();
        
        Iterator rosterKey = rosters.keySet().iterator();
        while(rosterKey.hasNext()){
            Roster r = (Roster)rosters.get(rosterKey.next());
            Iterator dutyKey = dutys.keySet().iterator();
            while(dutyKey.hasNext()){
                Duty duty = (Duty)dutys.get(dutyKey.next());
                Map segMap = duty.getSegMap();
                Iterator segKey = segMap.keySet().iterator();
                while(segKey.hasNext()){
                    Seg seg = (Seg)segMap.get(segKey.next());
                    if(seg.isLO()&&seg.isGT6Hr()&&seg.isDiffActDay()){
                        System.out.println(getDate(new Date(series.getStr_dt_tm_gmt()))+" --- "+ getDate(new Date(series.getRest_str_tm_gmt())));
                        DateIterator di = new DateIterator(new Date(series.getStr_dt_tm_gmt()),new Date(series.getRest_str_tm_gmt()));
                        
                        // The classification uses actPortA. A port missing from the cache is
                        // loaded through the Port callback.
                        Port a = getPort(seg.getActPortA());
                        while(di.hasNext()){
                            String dateStr = getDate((Date)di.next());
                            System.out.println(r.getStaff_num()+" - "+dateStr);
                            CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                            StringBuffer detail = new StringBuffer();
                            if(a.isRemote()){
                                stat.setRemote_i_lo(1);
                                detail.append("I");
                            }else if(a.isMiddle()){
                                stat.setS_asia_lo(1);
                                detail.append("I");
                            }else if(a.isDom()){
                                stat.setDomestic_lo(1);
                                detail.append("D");
                            }
                            detail.append(',').append(seg.getActPortA()).toString();
                            stat.setLo_detail(detail.toString());
                            setCrewStatForUpdate(stat);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Adds one per flying segment to the member's count on the segment's actual start date.
     */
    private static void fly_seg_num(Series series) {
        Map dutys = series.getDutyMap();
        Map rosters = series.getRosterMap();
        
        Iterator rosterKey = rosters.keySet().iterator();
        while(rosterKey.hasNext()){
            Roster r = (Roster)rosters.get(rosterKey.next());
            Iterator dutyKey = dutys.keySet().iterator();
            while(dutyKey.hasNext()){
                Duty duty = (Duty)dutys.get(dutyKey.next());
                Map segMap = duty.getSegMap();
                Iterator segKey = segMap.keySet().iterator();
                while(segKey.hasNext()){
                    Seg seg = (Seg)segMap.get(segKey.next());
                    if(seg.isFly()==false){
                        continue;
                    }
                    String dateStr = getDate(seg.getAct_str_dt_tm_gmt());
                    CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                    stat.setFly_seg_num(stat.getFly_seg_num()+1);
                    setCrewStatForUpdate(stat);
                }
            }
        }
    }
    /**
     * Sets flags, not counts. A standby segment of A type sets stby_num to 1, and one of M type
     * sets v_stby_num to 1, on its start date. Other standby types only register the stat.
     */
    private static void stby_num(Series series) {
        Map dutys = series.getDutyMap();
        Map rosters = series.getRosterMap();
        
        Iterator rosterKey = rosters.keySet().iterator();
        while(rosterKey.hasNext()){
            Roster r = (Roster)rosters.get(rosterKey.next());
            Iterator dutyKey = dutys.keySet().iterator();
            while(dutyKey.hasNext()){
                Duty duty = (Duty)dutys.get(dutyKey.next());
                Map segMap = duty.getSegMap();
                Iterator segKey = segMap.keySet().iterator();
                while(segKey.hasNext()){
                    Seg seg = (Seg)segMap.get(segKey.next());
                    if(seg.isStby()){
                        String dateStr = getDate(seg.getAct_str_dt_tm_gmt());
                        CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                        if(seg.isAFlyType()){
                            stat.setStby_num(1);
                        }else if(seg.isMFlyType()){
                            stat.setV_stby_num(1);
                        }
                        setCrewStatForUpdate(stat);
                    }
                }
            }
        }
    }
    private static String PortNameOfTwoSH = null;
    private static boolean isPortNameOfTwoSH(String port){
        if(PortNameOfTwoSH==null){
            String sql = "select s.parm_value port_names,s.parm_separator separator from sys_parms_v s where s.parm_name = 'PortNameOfTwoSH'";
            StringBuffer sb = new StringBuffer();
            IteratorList il = new IteratorList(sql,getCzprodDao());
            while(il.hasNext()){
                Map map = (Map)il.next();
                String port_names = (String)map.get("PORT_NAMES");
                String separator = (String)map.get("SEPARATOR");
                sb.append(separator).append(port_names).append(separator);
            }
            PortNameOfTwoSH = sb.toString();
        }
        return PortNameOfTwoSH.indexOf(port)>-1;
    }
    /**
     * For each flying segment, sets flags on its start date: red-eye when isDiffActDay holds,
     * Lhasa when either port isAltip, and EM4 when isEm4, with details in the form 'date,flight
     * number'. After a duty's segments, mul_seg_num on the sign-in date is set, not added, from
     * getMulSegNum.
     */
    private static void flt_num(Series series) {
        Map dutys = series.getDutyMap();
        Map rosters = series.getRosterMap();
        
        Iterator rosterKey = rosters.keySet().iterator();
        while(rosterKey.hasNext()){
            Roster r = (Roster)rosters.get(rosterKey.next());
            Iterator dutyKey = dutys.keySet().iterator();
            while(dutyKey.hasNext()){
                Duty duty = (Duty)dutys.get(dutyKey.next());
                Map segMap = duty.getSegMap();
                Iterator segKey = segMap.keySet().iterator();
                while(segKey.hasNext()){
                    Seg seg = (Seg)segMap.get(segKey.next());
                    if(seg.isFly()==false){
                        continue;
                    }
                    String dateStr = getDate(seg.getAct_str_dt_tm_gmt());
                    CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                    String detail = new StringBuffer().append(dateStr).append(',').append(seg.getFlt_num()).toString();
                    
                    if(seg.isDiffActDay()){
                        stat.setRed_eye_flt_num(1);
                        stat.setRed_eye_flt_detail(detail);
                    }
                    Port a = getPort(seg.getActPortA());
                    Port b = getPort(seg.getActPortB());
                    if(a.isAltip()||b.isAltip()){
                        stat.setLhasa_flt_num(1);
                        stat.setLhasa_flt_detail(detail);
                    }
                    if(seg.isEm4()) stat.setEm4_flt_num(1);
                    
                    setCrewStatForUpdate(stat);
                }
                
                String dateStr = getDate(duty.getAct_sign_in_time());
                CrewStat stat = getCrewStat(r.getStaff_num(), dateStr);
                
                stat.setMul_seg_num(duty.getMulSegNum());
                
                setCrewStatForUpdate(stat);
            }
        }
    }
    
    /**
     * Preloads the stored rows for [start, end + 1 day) into the cache, so the series calculations
     * find their stats without one loader query per key.
     */
    private static void fillCrewStat(String strDate,String endDate){
        String sql = "select STAFF_NUM, to_char(CAL_DT,'yyyy/mm/dd') CAL_DT, TMST, FLY_HR, DUTY_HR, WORK_DAY, REMOTE_I_LO, S_ASIA_LO, DOMESTIC_LO, "
                    + "FLY_SEG_NUM, STBY_NUM, V_STBY_NUM, RED_EYE_FLT_NUM, LHASA_FLT_NUM, HARD_FLT_NUM, EM4_FLT_NUM, MUL_SEG_NUM, D_SH_FLT_NUM, REMOTE_WORKDAY, MIDDLE_SHORT_WORKDAY, OTHER_NON_LO_WORKDAY, OTHER_LO_WORKDAY, EM4_WORKDAY, "
                    + "DUTY_CODE, RED_EYE_FLT_DETAIL, LHASA_FLT_DETAIL, D_SH_FLT_DETAIL, LO_DETAIL, PENALTY_INT_LO_IND, PENALTY_DOM_LO_IND, CAB_GRP_CD, FLY_STRENGTH from crew_stat_v where cal_dt>=to_date(':STR_DATE','yyyy/mm/dd') and cal_dt<to_date(':END_DATE','yyyy/mm/dd')+1";
        
        IteratorList it = new IteratorList(sql.replaceFirst(":STR_DATE", strDate).replaceFirst(":END_DATE",endDate),getCzprodDao(),FETCH_SIZE);
        fillCrewStatData(it);
    
    }
    
    private static void initSeries(Date startDate,Date endDate){
        initSeries(startDate, endDate, INIT_FIELD_DEFAULT);
    }
    /**
     * Processes the range in windows. The third DateIterator argument is 2, each returned date
     * closes a window, and the next window starts the day after. Each window clears SERIESMAP and
     * loads series, rosters and stored stats. In default mode it then runs work_day2 and duty_code
     * for each date, and finally 400 InitSeriesThreads work through the series keys before the
     * flush.
     */
    private static void initSeries(Date startDate,Date endDate,int initFieldMark){
        CmrsLogger.getLog().info(new StringBuffer().append("initSeries: startDate=").append(getDate(startDate)).append(", endDate=").append(getDate(endDate)).toString());
        
        DateIterator di = new DateIterator(startDate,endDate,2);
        
        Date min = startDate;
        int maxUpdateCrewStatSize = getMaxUpdateCrewStatSize();
        // A threshold of 60000 ids during the run lets the stats of a whole window gather before
        // SQL is built. The previous value is restored after the last window.
        setMaxUpdateCrewStatSize(60000);
        while(di.hasNext()){
            Date max = (Date)di.next();
            
            clearSeries();
            //init data
            CmrsLogger.getLog().info(new StringBuffer().append(getDate(min)).append(" TO ").append(getDate(max)).toString());
            CmrsLogger.getLog().info("fill SeriesData starting...");
            fillSeriesData(getDate(min),getDate(max));
            CmrsLogger.getLog().info("fill SeriesData finished.");
            CmrsLogger.getLog().info("fill CrewStat starting...");
            fillCrewStat(getDate(min),getDate(max));
            CmrsLogger.getLog().info("fill CrewStat finished.");
            
            // An exception for one date is logged and the next date continues.
            if(initFieldMark==INIT_FIELD_DEFAULT){
            	DateIterator step1 = new DateIterator(min,max);
            	while(step1.hasNext()){
            		try {
						String date = getDate((Date)step1.next());
						work_day2(date);
						duty_code(date);
					} catch (Exception e) {
						CmrsLogger.getLog().error("initSeries",e);
					}
            	}
            }
            
            //caculate            
            List keys = getSeriesKeys();
            SeriesIterator it = new SeriesIterator(keys);
            int threadCount = 400;
            int[] threadCounter = new int[]{threadCount};
            for(int count = 0; count<threadCount; count++){
                new InitSeriesThread(it,threadCounter,initFieldMark).start();
            }
            while(threadCounter[0] >0){
                sleep(100);
            }
            it = null;
            keys.clear();
            // The next window starts the day after this one ends.
            min = CmrsDateUtil.addDate(max, 1);
            
            flushCrewStat();
        }
        setMaxUpdateCrewStatSize(maxUpdateCrewStatSize);        
    }
    
    /**
     * 将排班任务代码归类为统计用的任务代码，无匹配时返回空格
     */
    private static String getDutyCode(String duty_cd){
        // Wrapping the code in commas makes indexOf match whole list entries only. Example: 'SIM'
        // becomes ',SIM,' and returns 'SIM', while 'SI' becomes ',SI,', matches nothing and
        // returns a single space. A null code becomes ',null,' and also returns a space.
        duty_cd = new StringBuffer().append(',').append(duty_cd).append(',').toString();
        if(",LWOP_LVE,SICK_LVE,".indexOf(duty_cd)>-1) return "SICK_LWOP";
        else if(",T/A,ADMN,BS_CHK,BS_CONCL,BS_STUDY,CCINF,DEPS_MEET,DEP_MEET,GRD_ONDUTY,HANDBOOK,MEDL_CHK,MTG,POL_STUDY,PREFLYT,SOCIAL,MEDL_PHLE,MEDL_EET,TAXI,GRD,".indexOf(duty_cd)>-1) return "GRD";
        else if(",BUSINESS,COM_MEET,GRD_BUSS,ON_BUSS,".indexOf(duty_cd)>-1) return "BUSINESS";
        else if(",ALV,".indexOf(duty_cd)>-1) return "ALV";
        else if(",BIRTHDAY,CHN_NYR,COMP_LVE,INJURY_LVE,MARR_LVE,MAY_DAY,NAT_DAY,NY_DAY,PARENT_LVE,RECU_LVE,SPOUSE_LVE,HOUSE_LVE,".indexOf(duty_cd)>-1) return "OTHER_LVE";
        else if(",EP,ATET,ATCT,NATT,ATRT,HAT,DAT,BATT,FATT,ATMT,ATIT,ATTT,ATKT,ATQT,ATVT,CRM,SGRT,DGET,LG_STUDY,TRNG1,".indexOf(duty_cd)>-1) return "TRAINING";
        else if(",SIM,SIMC,SIMN,T_SIM_REC,T_SIM_CON,T_SIM_UPG,T_SIM_INI,T_SIM_MIS,T_SIM_INS,".indexOf(duty_cd)>-1) return "SIM";
        else if(",BIRC_LVE,BREED_LVE,MAT_AD_LVE,MAT_FA_LVE,MAT_MO_LVE,PREGNANT,".indexOf(duty_cd)>-1) return "MAT_LVE";
        else if(",PENALTY_FLY,".indexOf(duty_cd)>-1) return "PENALTY_FLY";
        else if(",FLY,".indexOf(duty_cd)>-1) return "FLY";
        else return " ";
    }
    /**
     * SQL form of the duty code classification for every staff rostered on the date. A segment's
     * duty code is used when the roster has a series; otherwise the roster's own code is used.
     * Rows classified as ' ' are filtered out. A staff with several rows has each applied in turn,
     * so the last one returned stays.
     */
    private static void duty_code(String date) {
    	StringBuffer sql = new StringBuffer(4096).
    			append("select t0.DUTY_CODE,t0.staff_num from ").
    			append("(select (case when cd in ('LWOP_LVE', 'SICK_LVE') then 'SICK_LWOP' ").
    			append("    when cd in ('T/A', 'ADMN', 'BS_CHK', 'BS_CONCL', 'BS_STUDY', 'CCINF', 'DEPS_MEET', 'DEP_MEET', 'GRD_ONDUTY', 'HANDBOOK', ").
    			append("      'MEDL_CHK', 'MTG', 'POL_STUDY', 'PREFLYT', 'SOCIAL', 'MEDL_PHLE', 'MEDL_EET', 'TAXI', 'GRD') then 'GRD' ").
    			append("    when cd in ('BUSINESS', 'COM_MEET', 'GRD_BUSS', 'ON_BUSS') then 'BUSINESS' ").
    			append("    when cd in ('ALV') then 'ALV' ").
    			append("    when cd in ('BIRTHDAY', 'CHN_NYR', 'COMP_LVE', 'INJURY_LVE', 'MARR_LVE', 'MAY_DAY', 'NAT_DAY', 'NY_DAY', 'PARENT_LVE', ").
    			append("      'RECU_LVE', 'SPOUSE_LVE', 'HOUSE_LVE') then 'OTHER_LVE' ").
    			append("    when cd in ('EP', 'ATET', 'ATCT', 'NATT', 'ATRT', 'HAT', 'DAT', 'BATT', 'FATT', 'ATMT', 'ATIT', 'ATTT', 'ATKT', 'ATQT', ").
    			append("      'ATVT', 'CRM', 'SGRT', 'DGET', 'LG_STUDY', 'TRNG1') then 'TRAINING' ").
    			append("    when cd in ('SIM', 'SIMC', 'SIMN', 'T_SIM_REC', 'T_SIM_CON', 'T_SIM_UPG', 'T_SIM_INI', 'T_SIM_MIS', 'T_SIM_INS') then 'SIM' ").
    			append("    when cd in ('BIRC_LVE', 'BREED_LVE', 'MAT_AD_LVE', 'MAT_FA_LVE', 'MAT_MO_LVE', 'PREGNANT') then 'MAT_LVE' ").
    			append("    when cd in ('PENALTY') then 'PENALTY_FLY' ").
    			append("\t\telse ' ' end) DUTY_CODE,staff_num ").
    			append("  from (select (case when d.series_num is null then r.duty_cd else d.duty_cd end) cd ,r.staff_num ").
    			append("          from roster_v r ").
    			append("          left join duty_prd_seg_v d on r.series_num = d.series_num and d.delete_ind = 'N' ").
    			append("         where r.delete_ind = 'N' ").
    			append("           and r.str_dt < (to_date(':DATE', 'yyyy/mm/dd') + 1) ").
    			append("           and r.end_dt >= to_date(':DATE', 'yyyy/mm/dd') ").
    			append("       ) d0 )t0 where DUTY_CODE<>' '");
    	
    	IteratorList it = new  IteratorList(sql.toString().replaceAll(":DATE", date), getCzprodDao(), FETCH_SIZE);
    	
    	CrewStat stat = null;
    	while(it.hasNext()){
    		Map next = (Map)it.next();
    		String staff_num = (String)next.get("STAFF_NUM");
    		String duty_code = (String)next.get("DUTY_CODE");
    		
    		if(staff_num==null||duty_code==null) continue;
    		
    		stat = getCrewStat(staff_num, date);
    		stat.setDuty_code(duty_code);
    		setCrewStatForUpdate(stat);
    	}
    }
    /**
     * Single-staff, single-date form. The raw code read by getOnlyOneColumnResult is classified by
     * getDutyCode.
     */
    private static String duty_code2(String staff_num, String date) {
        String sql = new StringBuffer(256).
                append("select (case when d.series_num is null then r.duty_cd else d.duty_cd end) cd").
                append("      from roster_v r").
                append(" left join duty_prd_seg_v d on r.series_num = d.series_num and d.delete_ind = 'N'").
                append("     where r.delete_ind = 'N' and r.staff_num='").append(sqlText(staff_num)).append("' ").
                append("       and r.str_dt < (to_date('").append(sqlText(date)).append("', 'yyyy/mm/dd') + 1)").
                append("       and r.end_dt >= to_date('").append(sqlText(date)).append("', 'yyyy/mm/dd') ").
                toString();
        return getDutyCode((String)getCzprodDao().getOnlyOneColumnResult(sql));
    }
    /**
     * Interruptions and any other exception are swallowed, so the polling loops keep going.
     */
    private static void sleep(long millis){
        try{Thread.sleep(millis);}catch(Exception e){}
    }
    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal. A null value stays
     * null.
     */
    private static String sqlText(String value){
        return value==null ? null : value.replace("'", "''");
    }
    private static void refreshFlight(Long sofl_seq_nr,int delay){
        StringBuffer findStaff = new StringBuffer(512).
                append("select d.series_num, r.staff_num, s.latest_dep_dt+1/3 latest_dep_dt, s.latest_arv_dt+1/3 latest_arv_dt ").
                append("from duty_prd_seg_v d ").
                append("inner join roster_v r on r.series_num=d.series_num and r.delete_ind='N' and d.delete_ind='N' ").
                append("inner join sch_dops_sofl s on s.crew_dep_dt+1/3=d.rescheduled_flt_dt_tm and d.flt_num=trim(s.flt_nr||s.op_suffix) and d.port_a=s.dep_arp_cd ").
                append("where s.sofl_seq_nr=").append(sofl_seq_nr).append(" order by s.latest_dep_dt,s.sofl_seq_nr");
        
        IteratorList il2 =  new IteratorList(findStaff.toString(), getCzprodDao(), FETCH_SIZE);
        while(il2.hasNext()){
            Map fs = (Map)il2.next();
            String staff_num = (String)fs.get("STAFF_NUM");
            Date latest_dep_dt1 = (Date)fs.get("LATEST_DEP_DT");
            Date latest_arv_dt1 = (Date)fs.get("LATEST_ARV_DT");
            Date depDate = CmrsDateUtil.addDate(latest_dep_dt1, delay);
            Date arvDate = latest_arv_dt1;
            
            Map seriesMap = fillSeriesData2(staff_num,depDate.before(arvDate) ? getDate(depDate) : getDate(arvDate),depDate.after(arvDate) ? getDate(depDate) : getDate(arvDate),false,true);
            Iterator it2 = seriesMap.entrySet().iterator();
            while(it2.hasNext()){
                Map.Entry entry = (Map.Entry)it2.next();
                Series s = (Series)entry.getValue();
                fly_hr(s);
                duty_hr(s);
            }
            seriesMap.clear();
        }
    }
    /**
     * Producer-consumer refresh of flight changes after MAX_FLIGHT_DATE. Ten RefreshFlightThreads
     * turn changed legs into (staff, date) pairs in a FillDataIterator, and ten CalHrThreads
     * recompute fly_hr and duty_hr for each pair. Consumers are awaited before the flush.
     */
    private static void refreshFlight(){
        String sql = "select max(sd.dops_tmst) MAX_DATE from sch_dops_sofl sd";
        Date maxDate = (Date)getCzprodDao().getOnlyOneColumnResult(sql);
        Date minDate = MAX_FLIGHT_DATE;
        MAX_FLIGHT_DATE = maxDate;
        String refreshSql = new StringBuffer(512).
                append("select sd.sofl_seq_nr,TRIM(sd.flt_nr||sd.op_suffix) flt_num, ").
                append("sd.crew_dep_dt+1/3 crew_dep_dt, sd.dep_arp_cd,sd.latest_dep_dt+1/3 latest_dep_dt,sd.latest_arv_dt+1/3 latest_arv_dt, ").
                append("sd.latest_dep_arp_cd,sd.latest_arv_arp_cd, sd.latest_eqp_cd,sd.leg_sts_cd,sd.dops_tmst ").
                append(" from sch_dops_sofl sd where sd.dops_tmst>to_date('").append(getDateTime(minDate)).append("','yyyy/mm/dd hh24:mi:ss') and sd.dops_tmst<=to_date('").append(getDateTime(maxDate)).append("','yyyy/mm/dd hh24:mi:ss') order by sd.dops_tmst").toString();
        IteratorList il = new IteratorList(refreshSql,getCzprodDao(),FETCH_SIZE);
        if(!il.hasNext()) return;
        CmrsLogger.getLog().info("refreshFlight starting...");
        CmrsLogger.getLog().info(new StringBuffer().append(getDateTime(minDate)).append(" TO ").append(getDateTime(maxDate)).toString());
        
        Iterator syncIterator = new SyncIterator(il);
        FillDataIterator fsit = new FillDataIterator();
        
        int threadCount = 10;
        int[] threadCounter1 = new int[]{threadCount};
        int[] threadCounter2 = new int[]{threadCount};
        for(int i=0; i<threadCount; i++){
            new RefreshFlightThread(syncIterator,fsit,threadCounter1).start();
            new CalHrThread(fsit,threadCounter2).start();
        }
        while(threadCounter1[0] >0){
            sleep(100);
        }
        // Must follow the wait on threadCounter1. Once finished is set, consumers stop as soon as
        // the queue is empty, so setting it earlier could end them while producers are still
        // queueing pairs.
        fsit.setFinished(true);
        while(threadCounter2[0] >0){
            sleep(100);
        }
        flushCrewStat();
        CmrsLogger.getLog().info("refreshFlight finished...");
    }
    
    /**
     * Applies roster_trc_t changes logged after MAX_ROSTER_DATE, using ten RefreshRosterThreads
     * that share one SyncIterator, then flushes.
     */
    private static void refreshRoster(){
        String sql = "select max(oper_dt) MAX_DATE from roster_trc_t";
        Date maxDate = (Date)getCzprodDao().getOnlyOneColumnResult(sql);
        Date minDate = MAX_ROSTER_DATE;
        MAX_ROSTER_DATE = maxDate;
        
        String refleshSql = new StringBuffer(256).
                append("select rt.staff_num,rt.act_str_dt,rt.act_end_dt,rt.series_num,rt.duty_cd,rt.oper_ind,rt.oper_dt ").
                append(" from roster_trc_t rt where rt.oper_dt>to_date('").append(getDateTime(minDate)).append("','yyyy/mm/dd hh24:mi:ss') and rt.oper_dt<=to_date('").append(getDateTime(maxDate)).append("','yyyy/mm/dd hh24:mi:ss') order by rt.oper_dt").toString();
        
        IteratorList it = new IteratorList(refleshSql,getCzprodDao(),FETCH_SIZE);
        if(!it.hasNext()) return;
        
        CmrsLogger.getLog().info("refreshRoster starting...");
        CmrsLogger.getLog().info(new StringBuffer().append(getDateTime(minDate)).append(" TO ").append(getDateTime(maxDate)).toString());
        SyncIterator syncIterator = new SyncIterator(it);
        int threadCount = 10;
        int[] threadCounter = new int[]{threadCount};
        
        for(int i=0; i<threadCount; i++){
            new RefreshRosterThread(syncIterator,threadCounter).start();
        }
        while(threadCounter[0] >0){
            sleep(100);
        }
        flushCrewStat();
        CmrsLogger.getLog().info("refreshRoster finished.");
    }
    
    /**
     * 重新计算某位员工的某一天的所有字段
     * @param staff_num
     * @param date
     */
    private static void reStatistics(String staff_num,String date){
        // Recomputes every field of one staff for one day.
        reStatistics(staff_num, date,date,true,false,false,false);
    }
    /**
     * 重新计算某位员工的指定时间段内的字段
     */
    private static void reStatistics(String staff_num,String strDate,String endDate,boolean statAllField,boolean statProduct,boolean statFlyField,boolean statStaticField){
        // Series fields are rebuilt with product fields reset. In fly-only mode just fly_hr and
        // duty_hr are added back, and the method returns before the per-day pass.
        if(statAllField||statProduct||statFlyField){
            Map seriesMap = fillSeriesData2(staff_num,strDate,endDate,true,false);
            Iterator it2 = seriesMap.entrySet().iterator();
            while(it2.hasNext()){
                Map.Entry entry = (Map.Entry)it2.next();
                Series s = (Series)entry.getValue();
                fly_hr(s);
                duty_hr(s);
                
                if(statFlyField) continue;
                
                lo(s);
                fly_seg_num(s);
                stby_num(s);
                flt_num(s);
            }
            seriesMap.clear();
        }
        
        if(statFlyField) return;
        
        CrewStat stat = null;
        
        // For each day, static fields come from the cached Staff, while work_day and duty_code
        // come from per-staff queries. Each day is then registered for update.
        DateIterator di = new DateIterator(getDate(strDate),getDate(endDate));
        while(di.hasNext()){
            Date date = (Date)di.next();
            String currentDate = getDate(date);
            stat = getCrewStat(staff_num, currentDate);
            if(statAllField||statStaticField){
                Staff staff = getStaff(staff_num);
                long time = date.getTime();
                stat.setCab_grp_cd(cabGroupCd(staff,time));
                stat.setFly_strength(flyStrength(staff,time));
                stat.setRemote_workday(remoteWorkDay(staff,time));
                stat.setMiddle_short_workday(middleShortWorkDay(staff,time));
                stat.setOther_non_lo_workday(otherNonLoWorkDay(staff,time));
                stat.setOther_lo_workday(otherLoWorkDay(staff,time));
                stat.setEm4_workday(em4WorkDay(staff,time));
                stat.setPenalty_int_lo_ind(penaltyIntLoInd(staff,time));
                stat.setPenalty_dom_lo_ind(penaltyDomLoInd(staff,time));
                
            }
            if(statAllField||statProduct){
                stat.setWork_day(work_day_no(staff_num,currentDate) ? 0 : 1);
                stat.setDuty_code(duty_code2(staff_num, currentDate));
            }
            setCrewStatForUpdate(stat);
        }
    }
    /**
     * Runs the daily work once per day of month, during hours 3 and 4 of the JVM's local time.
     * Example: a pass at 03:10 on day 12 sets INIT_DAY to 12, and later passes on that day skip
     * the job.
     */
    private static void doTheJobEveryDay() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (hour > 2 && hour < 5 && day != INIT_DAY) {
            INIT_DAY = day;
            initMark3Series();
            initCrewStatDataEveryDay();            
        }
    }
    /**
     * Rows with mark 3 get mark 0 on their cached CrewStat. initSeries then recomputes fly_seg_num
     * and flt_num from a fixed start up to the latest day with a flying segment, or up to database
     * time if there is none.
     */
    private static void initMark3Series(){
        String sql = "select staff_num,to_char(cal_dt,'yyyy/mm/dd') cal_dt from crew_stat_v where mark=3";
        IteratorList list = new IteratorList(sql , getCzprodDao());
        if(!list.hasNext()) return;
        
        String sql2 = "select max(cal_dt) cal_dt from crew_stat_v where fly_seg_num>0";
        Date maxCalDate = (Date)getCzprodDao().getOnlyOneColumnResult(sql2);
        if(maxCalDate==null) maxCalDate = getCurrentDbDate();
        while(list.hasNext()){
            Map next = (Map)list.next();
            String staff_num = (String)next.get("STAFF_NUM");
            String cal_dt = (String)next.get("CAL_DT");
            CrewStat crewStat = getCrewStat(staff_num, cal_dt);
            crewStat.setMark(0);//需要更新
        }
        initSeries(CmrsDateUtil.toDate("2011/01/01",CmrsDateUtil.SDF_DATE), maxCalDate, INIT_FIELD_FLT_NUM);
    }
    
    /**
     * Extends crew_stat_v forward. It inserts rows from the largest last_init_dt to database time
     * plus 250 days, removes duplicate keys, and preloads the rows for seven to eight days ahead.
     */
    private static void initCrewStatDataEveryDay() {
        CmrsLogger.getLog().info("init crew staff every day starting...");
        String sql = "select max(last_init_dt) from crew_stat_v ";
        Date maxInitStatDate = (Date)getCzprodDao().getOnlyOneColumnResult(sql);
        CmrsLogger.getLog().info(new StringBuffer().append(getDateTime(getCurrentDbDate())).append(" TO ").append(getDateTime(maxInitStatDate)).toString());
        INIT_CREW_STAT_DATE = CmrsDateUtil.addDate(getCurrentDbDate(), INIT_CREW_STAT_DAYS);
        initCrewStat(maxInitStatDate, INIT_CREW_STAT_DATE);
        removeDuplicateCrewStat();
        
        fillCrewStat(getDate(CmrsDateUtil.addDate(getCurrentDbDate(), 7)), getDate(CmrsDateUtil.addDate(getCurrentDbDate(), 8)));
        CmrsLogger.getLog().info("init crew staff every day finished.");
    }

    /**
     * Restates each day marked 1. Mark 1 is set on the cached stat before reStatistics registers
     * it, and flushCrewStat writes the results.
     */
    private static void initCrewStatByMark(){
        String sql = "select staff_num,to_char(cal_dt,'yyyy/mm/dd') cal_dt from crew_stat_v where mark=1";
        IteratorList list = new IteratorList(sql , getCzprodDao());
        if(!list.hasNext()) return;
        CmrsLogger.getLog().info("init crew staff by mark starting...");
        while(list.hasNext()){
            Map map = (Map)list.next();
            String staff_num = (String)map.get("STAFF_NUM");
            String cal_dt = (String)map.get("CAL_DT");
            getCrewStat(staff_num, cal_dt).setMark(1);//写回时清零
            reStatistics(staff_num, cal_dt);
        }
        flushCrewStat();
        CmrsLogger.getLog().info("init crew staff by mark finished.");
    }
    
    /**
     * 主处理流程：初始化数据后启动后台刷新线程
     * @param startDate 开始初始化日期
     * @param endDate 结束初始化日期
     * @param initCrewStat 是否初始化crew_stat
     * @param initSeries 是否初始化series
     * @param refresh 是否持续刷新
     * @param debugRefresh 是否调试刷新
     */
    @SuppressWarnings("unchecked")
    public static void mainProcess(Date startDate,Date endDate,boolean initCrewStat,boolean initSeries,boolean refresh,boolean debugRefresh){
        // Reference data loads first because every later step reads staff, ports and flights from
        // the caches.
        CmrsLogger.getLog().info("init data starting...");
        initData();
        CmrsLogger.getLog().info("init data finished...");
        
        CmrsLogger.getLog().info("init crew staff starting...");
        // Command-line dates override the marks initData set. INIT_CREW_STAT_DATE is database time
        // plus 250 days and serves as the insert end when no end date is given.
        MIN_ROSTER_DATE = (startDate==null) ? MIN_ROSTER_DATE : startDate;
        MAX_ROSTER_DATE = (endDate==null) ? MAX_ROSTER_DATE : endDate;
        INIT_CREW_STAT_DATE = CmrsDateUtil.addDate(getCurrentDbDate(), INIT_CREW_STAT_DAYS);
        if(initCrewStat) initCrewStat(MIN_ROSTER_DATE, (endDate==null) ? INIT_CREW_STAT_DATE : MAX_ROSTER_DATE);
        
        if(!debugRefresh) removeDuplicateCrewStat();//remove duplicate date
        CmrsLogger.getLog().info("init crew staff finished...");

        CmrsLogger.getLog().info("init series starting...");
        if(initSeries){
            // When rows were not just inserted, the product fields in the range are reset in the
            // database before initSeries, because the series calculations add onto loaded values.
            // A failure of this update is ignored.
            if(!initCrewStat){//if init crewStat then default field value
                String sql = new StringBuffer(1024).
                        append(" update crew_stat_v csv set csv.fly_hr=0, csv.duty_hr=0, csv.work_day=1, csv.remote_i_lo=0, csv.s_asia_lo=0,").
                        append("csv.domestic_lo=0, csv.fly_seg_num=0, csv.stby_num=0, csv.v_stby_num=0, csv.red_eye_flt_num=0,csv.lhasa_flt_num=0,").
                        append("csv.hard_flt_num=0, csv.em4_flt_num=0, csv.mul_seg_num=0, csv.d_sh_flt_num=0,csv.duty_code=' ',csv.red_eye_flt_detail=null,").
                        append("csv.Lhasa_Flt_Detail=null, csv.d_sh_flt_detail=null, csv.lo_detail=null where cal_dt>=to_date(':MIN_DATE','yyyy/mm/dd') and cal_dt<to_date(':MAX_DATE','yyyy/mm/dd')+1").toString();
                try{
                    long start = System.currentTimeMillis();
                    getCzprodDao().executeUpdate(sql.replaceFirst(":MIN_DATE", getDate(MIN_ROSTER_DATE)).replaceFirst(":MAX_DATE", getDate(MAX_ROSTER_DATE)));
                    CmrsLogger.getLog().info(new StringBuffer().append("Reset product field time used:").append((System.currentTimeMillis()-start)).toString());
                }catch(Exception e){
                }
            }
            
            initSeries(MIN_ROSTER_DATE, MAX_ROSTER_DATE);
        }
        
        if(!debugRefresh) removeDuplicateCrewStat();//remove duplicate date
        
        CmrsLogger.getLog().info("init series finished...");
        
        // True only when no end date was given. Example: with both dates given and -refresh=false,
        // the code flushes and calls exitSystem, which ends the JVM after 600 seconds.
        boolean isRefresh = (endDate==null) || (startDate==null&&endDate==null);
        
        if(isRefresh==false && refresh==false){
            flushCrewStat();
            exitSystem(10*60);
        }
        
        // Preloads stored rows from seven days back to seven days ahead. Skipped in debug mode and
        // after a fresh insert.
        if(!debugRefresh&&!initCrewStat) fillCrewStat(getDate(CmrsDateUtil.addDate(getCurrentDbDate(), -7)), getDate(CmrsDateUtil.addDate(getCurrentDbDate(), 7)));
        
        // The pool is reduced to a single DAO for the refresh loop.
        DAO_QUEUE.reset(new Object[]{DaoFactory.getDao_CZPROD()});
        
        // In debug mode the roster range collapses to the latest roster_trc_t time.
        if(debugRefresh){
            String sql = "select max(oper_dt) from roster_trc_t";
            MIN_ROSTER_DATE = (Date)getCzprodDao().getOnlyOneColumnResult(sql);
            MAX_ROSTER_DATE = MIN_ROSTER_DATE;
        }
        
        // Endless loop thread. Each step catches its own exceptions, so one failure does not stop
        // the others, and pending stats are flushed before a one-second pause.
        new Thread() {
            public void run() {
                while (true) {
                    System.out.println("TimerTask start...");
                    try{
                        doTheJobEveryDay();
                    }catch(Exception e){
                        CmrsLogger.getLog().error("doTheJobEveryDay error:",e);
                    }
                    
                    try{
                        initCrewStatByMark();
                    }catch(Exception e){
                        CmrsLogger.getLog().error("initCrewStatByMark error:",e);
                    }
                    
                    try{
                        refreshPara();
                    }catch(Exception e){
                        CmrsLogger.getLog().error("refreshPara error:",e);
                    }
                    
                    try{
                        refreshFlight();
                    }catch(Exception e){
                        CmrsLogger.getLog().error("refreshFlight error:",e);
                    }

                    try{
                        refreshRoster();
                    }catch(Exception e){
                        CmrsLogger.getLog().error("refreshRoster error:",e);
                    }
                    
                    flushCrewStat();
                    
                    MainStatisticProcess.sleep(1000*1);//1 second
                }
            }
        }.start();
    }

    /**
     * 遇到帮助参数时输出用法并退出
     * @param args
     */
    private static void help(String[] args){
        // Any argument that starts with '-h' or '--h', ignoring case, logs the usage text and
        // exits after 10 seconds. '-help' and '--help' are covered by those prefixes.
        if(args==null||args.length<1) return;
        for(int i=0; i<args.length; i++){
            String arg = args[i].toLowerCase();
            if(arg.indexOf("-h")==0 || arg.indexOf("-help")==0 || arg.indexOf("--h")==0 || arg.indexOf("--help")==0){
                CmrsLogger.getLog().info("parameters error, arguments: [-startdate=yyyy/mm/dd] [-enddate=yyyy/mm/dd] [-initCrewStat=false|true] [-initSeries=false|true] [-refresh=true|false] [-debugRefresh=false|true]");
                CmrsLogger.getLog().info("example: java -jar cmrs-statistics-support-1.0-SNAPSHOT.jar -startdate=2010/11/11 -enddate=2010/11/21");
                exitSystem(10);
            }
        }
    }
    /**
     * Case-insensitive prefix match where the first matching argument wins. Boolean.valueOf yields
     * true only for 'true' in any case. Example: '-Refresh=TRUE' gives true, '-refresh=yes' gives
     * false, and a missing argument gives defaultValue.
     */
    private static boolean getArgBoolean(String[] args,String argStr,boolean defaultValue){
        if(args==null||args.length<1) return defaultValue;
        argStr = argStr.toLowerCase();
        for(int i=0; i<args.length; i++){
            String arg = args[i].toLowerCase();
            if(arg.indexOf(argStr)==0){
                arg = arg.substring(argStr.length());
                return Boolean.valueOf(arg).booleanValue();
            }
        }
        return defaultValue;
    }
    /**
     * A value that getDate cannot parse calls help with '-h', which logs the usage text and exits.
     */
    private static Date getArgDate(String[] args,String argStr){
        if(args==null||args.length<1) return null;
        argStr = argStr.toLowerCase();
        for(int i=0; i<args.length; i++){
            String arg = args[i].toLowerCase();
            if(arg.indexOf(argStr)==0){
                arg = arg.substring(argStr.length());
                Date date = MainStatisticProcess.getDate(arg);
                if(date!=null) return date;
                help(new String[]{"-h"});
            }
        }
        return null;
    }
    /**
     * Sets the shutdown flag first, so getCzprodDao and addUpdateSql callers pause. It then gives
     * running batch threads the given number of seconds before exiting.
     */
    public static void exitSystem(long seconds){
        Config.setShutdown(true);
        sleep(seconds*1000);
        System.exit(0);
    }
    /**
     * Null args become an empty array, so the argument helpers always receive an array.
     */
    public static void main(String[] args) {
        args = args==null ? new String[0] : args;
        CmrsLogger.getLog().info(Arrays.toString(args));
        help(args);
        Date startDate = getArgDate(args, "-startdate=");
        Date endDate = getArgDate(args, "-enddate=");
        boolean initCrewStat = getArgBoolean(args, "-initCrewStat=",false);
        boolean initSeries = getArgBoolean(args, "-initSeries=",false);
        boolean refresh = getArgBoolean(args, "-refresh=",true);
        boolean debugRefresh = getArgBoolean(args, "-debugRefresh=",false);
        
        if(startDate!=null) CmrsLogger.getLog().info(new StringBuffer().append("-startdate=").append(getDate(startDate)).toString());
        if(endDate!=null) CmrsLogger.getLog().info(new StringBuffer().append("-enddate=").append(getDate(endDate)).toString());
        CmrsLogger.getLog().info(new StringBuffer().append("-initCrewStat=").append(initCrewStat).toString());
        CmrsLogger.getLog().info(new StringBuffer().append("-initSeries=").append(initSeries).toString());
        CmrsLogger.getLog().info(new StringBuffer().append("-refresh=").append(refresh).toString());
        CmrsLogger.getLog().info(new StringBuffer().append("-debugRefresh=").append(debugRefresh).toString());
        
        Config.fileCommandListen();
        // mainProcess returns after starting the refresh thread, and that thread keeps the JVM
        // alive.
        mainProcess(startDate,endDate,initCrewStat,initSeries,refresh,debugRefresh);
    }
    
    /**
     * Consumes roster_trc_t rows. For a change with a series, it recomputes that staff's series
     * fields for the change's dates, then sets duty_code and work_day for each date.
     */
    private static class RefreshRosterThread extends Thread{
        private Iterator it;
        private int[] threadCounter = new int[]{0};
        private Date oper_dt = null;
        
        public RefreshRosterThread(SyncIterator syncIterator,int[] threadCounter){
            this.it = syncIterator;
            this.threadCounter = threadCounter;
        }

        public void run() {
            while (it.hasNext()) {
                Long series_num = null;
                try{
                    Map map = (Map)it.next();
                    // SyncIterator can return null when another thread took the last row between
                    // hasNext and next.
                    if(map==null) continue;
                    
                    String staff_num = (String)map.get("STAFF_NUM");
                    Date act_str_dt = (Date)map.get("ACT_STR_DT");
                    Date act_end_dt = (Date)map.get("ACT_END_DT");
                    series_num = ((BigDecimal)map.get("SERIES_NUM")).longValue();
                    String duty_cd = (String)map.get("DUTY_CD");
                    String oper_ind = (String)map.get("OPER_IND");
                    // Only the first row this thread handles moves CURRENT_REFRESH_DATE.
                    if(oper_dt==null){
                        oper_dt = (Date)map.get("OPER_DT");
                        setOpDate(oper_dt);
                    }
                    
                    // Rows without an actual end date cannot give a date range, so they are
                    // skipped.
                    if(act_end_dt==null) continue;
                    
                    CmrsLogger.getLog().info(new StringBuffer().append("RefreshRoster series_num=").append(series_num).toString());
                    
                    //calc
                    String strDate = getDate(act_str_dt);
                    String endDate = getDate(act_end_dt);
                    // series_num 0 marks a roster with no series, so only the per-day fields below
                    // apply.
                    if(series_num!=0){//0 means no series
                        Map seriesMap = fillSeriesData2(staff_num,strDate,endDate,true,false);
                        Iterator it2 = seriesMap.entrySet().iterator();
                        while(it2.hasNext()){
                            Map.Entry entry = (Map.Entry)it2.next();
                            Series s = (Series)entry.getValue();
                            fly_hr(s);
                            duty_hr(s);
                            lo(s);
                            fly_seg_num(s);
                            stby_num(s);
                            flt_num(s);
                        }
                        seriesMap.clear();
                    }
                    CrewStat stat = null;
                    DateIterator di = new DateIterator(act_str_dt,act_end_dt);
                    while(di.hasNext()){
                        Date date = (Date)di.next();
                        String currentDate = getDate(date);
                        stat = getCrewStat(staff_num, currentDate);
                        // An insert sets the duty code classified from the logged duty_cd. Any
                        // other operation clears it to a single space.
                        if("I".equals(oper_ind)){
                            String dutyCode = getDutyCode(duty_cd);
                            stat.setDuty_code(dutyCode);
                        }else{
                            stat.setDuty_code(" ");
                        }
                        
                        stat.setWork_day(work_day_no(staff_num,currentDate) ? 0 : 1);
                        setCrewStatForUpdate(stat);
                    }
                }catch(Exception e){
                    CmrsLogger.getLog().error(new StringBuffer().append("RefreshRosterThread:").append(series_num).toString() ,e);
                }
            }//while
            // Decrements under the array's lock. The caller polls this count to know when every
            // thread is done.
            synchronized (threadCounter) {
                threadCounter[0] = threadCounter[0]-1;
            }
        }
    }
    /**
     * Consumer for refreshFlight. It recomputes fly_hr and duty_hr for one staff and date entirely
     * in SQL and overwrites the stored values.
     */
    private static class CalHrThread extends Thread{
        private FillDataIterator fsit;
        private int[] threadCounter = new int[]{0};
        public CalHrThread(FillDataIterator fsit,int[] threadCounter){
            this.fsit = fsit;
            this.threadCounter = threadCounter;
        }
        public void run() {
            while(fsit.hasNext()){
                Object o = fsit.next();
                // null means the queue was empty at that moment. hasNext stays true until
                // refreshFlight marks the iterator finished.
                if(o==null){
                    MainStatisticProcess.sleep(50);
                }else{
                    String staff_num = (String) ((Object[])o)[0];
                    String date = (String) ((Object[])o)[1];
                    // Both values are quote-escaped because they are spliced into literals below.
                    String staffNumText = sqlText(staff_num);
                    String dateText = sqlText(date);
                    
                    //fly hr
                    String flySql = new StringBuffer(1024).
                            append("select nvl((d0.fly_time + d1.fly_time),0) FLY_HR ").
                            append(" from (select nvl(sum((d.act_end_dt_tm_gmt - d.act_str_dt_tm_gmt) * 24 * 60), 0) fly_time from duty_prd_seg_v d ").
                            append(" inner join roster_v r on r.series_num = d.series_num and r.delete_ind = 'N' ").
                            append(" where r.staff_num = '").append(staffNumText).append("' and d.duty_cd = 'FLY' and d.delete_ind = 'N' and to_char(d.act_str_dt_tm_gmt, 'yyyy/mm/dd') = '").append(dateText).append("') d0 ").
                            append(" inner join (select nvl(sum((s.end_dt_tm_gmt - s.str_dt_tm_gmt) * 24 * 60), 0) fly_time from series_v s ").
                            append(" inner join roster_v r on r.series_num = s.series_num and r.delete_ind = 'N' ").
                            append(" where  r.staff_num = '").append(staffNumText).append("' and r.duty_cd = 'WET_LEASE' and s.delete_ind = 'N' and to_char(s.str_dt_tm_gmt, 'yyyy/mm/dd') = '").append(dateText).append("') d1 ").
                            append(" on 1 = 1").toString();
                    
                    //duty hr
                    String dutySql = new StringBuffer(2048).
                            append("select nvl((max(nvl(d1.act_end_dt_tm_gmt,d0.act_end_dt_tm_gmt)) - min(d0.sign_time)) * 24 * 60 + 30 -  sum(case ").
                            append(" when ((nvl(d1.rescheduled_flt_dt_tm,d0.rescheduled_flt_dt_tm) - d0.end_dt_tm_gmt) * 24 * 60 >= 210 and ").
                            append(" (nvl(d1.act_str_dt_tm_gmt,d0.act_str_dt_tm_gmt) - d0.act_end_dt_tm_gmt) * 24 * 60 >= 210) then ").
                            append(" (least((nvl(d1.rescheduled_flt_dt_tm,d0.rescheduled_flt_dt_tm) - d0.end_dt_tm_gmt) * 24 * 60, ").
                            append(" (nvl(d1.act_str_dt_tm_gmt,d0.act_str_dt_tm_gmt) - d0.act_end_dt_tm_gmt) * 24 * 60) - 120) else 0 end), 0) DUTY_HR ").
                            append(" from (select d.*, r.staff_num, t.str_dt_tm_gmt sign_time, rownum rownum_  from duty_prd_seg_v d ").
                            append(" inner join trip_duty_prd_v t  on t.series_num = d.series_num  and t.duty_seq_num = d.duty_seq_num  and t.delete_ind = 'N' ").
                            append(" inner join roster_v r  on r.series_num = d.series_num and r.delete_ind = 'N' ").
                            append(" where r.staff_num = '").append(staffNumText).append("' and d.delete_ind = 'N' and to_char(t.act_str_dt_tm_gmt, 'yyyy/mm/dd') = '").append(dateText).append("' ").
                            append(" and d.act_str_dt_tm_gmt <= (select max(dd.act_str_dt_tm_gmt) from duty_prd_seg_v dd ").
                            append(" inner join trip_duty_prd_v tt on tt.series_num = dd.series_num and tt.duty_seq_num = dd.duty_seq_num and tt.delete_ind = 'N' ").
                            append(" inner join roster_v rr on rr.series_num = dd.series_num and rr.delete_ind = 'N' ").
                            append(" where  rr.staff_num = '" ).append(staffNumText).append("' and dd.delete_ind = 'N' and dd.duty_cd = 'FLY' and to_char(tt.act_str_dt_tm_gmt, 'yyyy/mm/dd') = '").append(dateText).append("') ").
                            append(" order by d.act_str_dt_tm_gmt) d0 ").
                            append(" left join (select d.*, r.staff_num, rownum rownum_ from duty_prd_seg_v d ").
                            append(" inner join trip_duty_prd_v t on t.series_num = d.series_num and t.duty_seq_num = d.duty_seq_num and t.delete_ind = 'N' ").
                            append(" inner join roster_v r on r.series_num = d.series_num and r.delete_ind = 'N' ").
                            append(" where r.staff_num = '").append(staffNumText).append("' and d.delete_ind = 'N' and to_char(t.act_str_dt_tm_gmt, 'yyyy/mm/dd') = '").append(dateText).append("' ").
                            append(" and d.act_str_dt_tm_gmt <= (select max(dd.act_str_dt_tm_gmt) from duty_prd_seg_v dd ").
                            append(" inner join trip_duty_prd_v tt on tt.series_num = dd.series_num and tt.duty_seq_num = dd.duty_seq_num and tt.delete_ind = 'N' ").
                            append(" inner join roster_v rr on rr.series_num = dd.series_num and rr.delete_ind = 'N' ").
                            append(" where rr.staff_num = '").append(staffNumText).append("' and dd.delete_ind = 'N' and dd.duty_cd = 'FLY' and to_char(tt.act_str_dt_tm_gmt, 'yyyy/mm/dd') = '").append(dateText).append("') ").
                            append(" order by d.act_str_dt_tm_gmt) d1 ").
                            append(" on d1.rownum_ = d0.rownum_ + 1").toString();
                    // Fly hours are the minutes of FLY segments starting that day plus the minutes
                    // of WET_LEASE series starting that day. Duty hours are the span from the
                    // earliest sign-in to the latest segment end, plus 30. From that, each pair of
                    // consecutive segments (d0 and d1 joined on rownum + 1) whose scheduled and
                    // actual gaps both reach 210 minutes subtracts the smaller gap minus 120.
                    // Example: sign-in 08:00, last end 16:00, and one break of 240 scheduled and
                    // 250 actual minutes give 480 + 30 - 120 = 390.
                    String sql = new StringBuffer(3072).
                            append("select t1.FLY_HR, t2.DUTY_HR from (").
                            append(flySql).append(") t1 inner join (").
                            append(dutySql).append(") t2 on 1=1").toString();
                    try{
                        List list = getCzprodDao().executeMapQuery(sql);
                        if(list.isEmpty()==false){
                            Map map = (Map) list.get(0);
                            int fly_hr = ((Number)map.get("FLY_HR")).intValue();
                            int duty_hr = ((Number)map.get("DUTY_HR")).intValue();
                            CrewStat stat = getCrewStat(staff_num, date);
                            stat.setFly_hr(fly_hr);
                            stat.setDuty_hr(duty_hr);
                            setCrewStatForUpdate(stat);
                        }
                    }catch(Exception e){
                        CmrsLogger.getLog().error("CalHrThread ",e);
                    }
                }
            }//while
            synchronized (threadCounter) {
                threadCounter[0] = threadCounter[0]-1;
            }
        }
    }
    /**
     * Shares one iterator between threads. The next row is prefetched and next is synchronized,
     * but hasNext reads without a lock, so a caller that saw true can still receive null.
     */
    private static class SyncIterator implements Iterator {
        private Iterator list;
        private Object current;
        public SyncIterator(Iterator list){
            this.list = list;
            if(this.list.hasNext()){
                current = list.next();
            }
        }
        public boolean hasNext() {
            return current!=null;
        }
        public synchronized Object next() {
            Object result = current;
            current = list.hasNext() ? list.next() : null;
            return result;
        }
        public void remove() {}
    }
    /**
     * Producer for refreshFlight. Each changed leg updates FLIGHTMAP and queues the (staff, date)
     * pairs whose hours need recomputing.
     */
    private static class RefreshFlightThread extends Thread{
        private Iterator it;
        private FillDataIterator fsit;
        private int[] threadCounter = new int[]{0};
        private Date dops_tmst;
        public RefreshFlightThread(Iterator it,FillDataIterator fsit,int[] threadCounter){
            this.it = it;
            this.fsit = fsit;
            this.threadCounter = threadCounter;
        }
        public void run() {
            while(it.hasNext()){
                String flt_num = "";
                try{
                    Map map = (Map)it.next();
                    if(map==null) continue;
                    BigDecimal sofl_seq_nr = (BigDecimal)map.get("SOFL_SEQ_NR");
                    flt_num = (String)map.get("FLT_NUM");
                    Date crew_dep_dt = (Date)map.get("CREW_DEP_DT");
                    String dep_arp_cd = (String)map.get("DEP_ARP_CD");
                    Date latest_dep_dt = (Date)map.get("LATEST_DEP_DT");
                    Date latest_arv_dt = (Date)map.get("LATEST_ARV_DT");
                    String latest_dep_arp_cd = (String)map.get("LATEST_DEP_ARP_CD");
                    String latest_arv_arp_cd = (String)map.get("LATEST_ARV_ARP_CD");
                    String latest_eqp_cd = (String)map.get("LATEST_EQP_CD");
                    String leg_sts_cd = (String)map.get("LEG_STS_CD");
                    
                    // Only the first leg this thread handles moves CURRENT_REFRESH_DATE.
                    if(dops_tmst==null){
                        dops_tmst = (Date)map.get("DOPS_TMST");
                        setOpDate(dops_tmst);
                    }
                    
                    CmrsLogger.getLog().info(new StringBuffer().append("RefreshFlight flt_num=").append(flt_num).toString());
                    
                    Flight flight = new Flight(Long.valueOf(sofl_seq_nr.longValue()),flt_num,crew_dep_dt.getTime(),dep_arp_cd,latest_dep_dt.getTime(),latest_arv_dt.getTime(),latest_dep_arp_cd,latest_arv_arp_cd,latest_eqp_cd);
                    
                    // A cancelled leg is only dropped from the cache; no hours are recomputed for
                    // it.
                    if("C".equals(leg_sts_cd)) {//delete
                        removeFlight(flight.getSofl_seq_nr());
                        continue;
                    }

                    // A new leg queues its crew's dates from departure to arrival. A known leg
                    // queues them only when its latest departure or arrival time changed. In that
                    // case the departure is shifted by the day difference between the old and new
                    // departures, so the range can reach the old date.
                    if(containsFlight(flight.getSofl_seq_nr())==false){//add
                        putFlight(flight);
                        getFlightStaff(flight.getSofl_seq_nr(),0);
                    }else{//update
                        Flight flightOld = getFlight(flight.getSofl_seq_nr());
                        if(flightOld.getLatest_dep_dt()!=flight.getLatest_dep_dt()||flightOld.getLatest_arv_dt()!=flight.getLatest_arv_dt()){
                            getFlightStaff(flight.getSofl_seq_nr(),CmrsDateUtil.differDays(new Date(flightOld.getLatest_dep_dt()), new Date(flight.getLatest_dep_dt())));
                        }
                        putFlight(flight);
                    }
                }catch(Exception e){
                    CmrsLogger.getLog().error(new StringBuffer().append("RefreshFlightThread :").append(flt_num).toString() ,e);
                }
            }//while
            synchronized (threadCounter) {
                threadCounter[0] = threadCounter[0]-1;
            }
        }
        /**
         * Finds crew rostered on segments that match this leg by rescheduled time (crew departure
         * plus a third of a day), flight number and departure port. It queues each date between
         * the shifted departure and the arrival, whichever of the two comes first.
         */
        private void getFlightStaff(Long sofl_seq_nr,int delay){
            StringBuffer findStaff = new StringBuffer(512)
                    .append("select d.series_num, r.staff_num, s.latest_dep_dt+1/3 latest_dep_dt, s.latest_arv_dt+1/3 latest_arv_dt ")
                    .append("from duty_prd_seg_v d ")
                    .append("inner join roster_v r on r.series_num=d.series_num and r.delete_ind='N' and d.delete_ind='N' ")
                    .append("inner join sch_dops_sofl s on s.crew_dep_dt+1/3=d.rescheduled_flt_dt_tm and d.flt_num=trim(s.flt_nr||s.op_suffix) and d.port_a=s.dep_arp_cd ")
                    .append("where s.sofl_seq_nr=").append(sofl_seq_nr)
                    .append(" order by s.latest_dep_dt,s.sofl_seq_nr");
            
            IteratorList il2 =  new IteratorList(findStaff.toString(), getCzprodDao(), FETCH_SIZE);
            while(il2.hasNext()){
                Map fs = (Map)il2.next();
                String staff_num = (String)fs.get("STAFF_NUM");
                Date latest_dep_dt1 = (Date)fs.get("LATEST_DEP_DT");
                Date latest_arv_dt1 = (Date)fs.get("LATEST_ARV_DT");
                Date depDate = CmrsDateUtil.addDate(latest_dep_dt1, delay);
                Date arvDate = latest_arv_dt1;
                DateIterator di = new DateIterator(depDate.before(arvDate) ? depDate : arvDate,depDate.after(arvDate) ? depDate : arvDate);
                while(di.hasNext()){
                    fsit.add(new Object[]{staff_num,getDate((Date)di.next())});
                }
            }
        }
    }
    /**
     * Unbounded queue between the flight producers and the CalHrThreads. next returns null on an
     * empty list because remove(0) throws and the exception is caught.
     */
    private static class FillDataIterator implements Iterator{
        private List list = new LinkedList();
        private boolean finished;
        public void setFinished(boolean finished){
            this.finished = finished;
        }
        public void add(Object o){
            synchronized (list) {
                list.add(o);    
            }
        }
        /**
         * Returns true while finished is false, even when the list is empty. After
         * setFinished(true), it returns true only while items remain.
         */
        public boolean hasNext() {
            if(finished==false) return true;
            return list.size()>0;
        }
        public Object next() {
            synchronized (list) {
                try{
                    return list.remove(0);
                }catch(Exception e){
                    return null;
                }
            }
        }
        public void remove() {
        }
    }
    /**
     * Index cursor over a fixed key list. next is synchronized, so each key goes to one thread,
     * and callers treat null as exhausted.
     */
    private static class SeriesIterator implements Iterator{
        private List list;
        private int size = 0;
        private int current = 0;
        public SeriesIterator(List list){
            this.list = list;
            size = list.size();
        }
        public boolean hasNext() {
            return current<size;
        }
        public synchronized Object next() {
            if(current<size){
                return list.get(current++);
            }
            return null;
        }
        public void remove() {
        }
    }
    /**
     * Worker for initSeries that computes the series fields for each key it takes.
     */
    private static class InitSeriesThread extends Thread{
        private Iterator keys;
        private int[] threadCounter = new int[]{0};
        private int initFieldMark;
        public InitSeriesThread(Iterator keys,int[] threadCounter,int initFieldMark){
            this.keys = keys;
            this.threadCounter = threadCounter;
            this.initFieldMark = initFieldMark;
        }
        public void run() {
            if(keys==null) return;
            while (keys.hasNext()) {
                try{
                    Series s = null;
                    Long seriesNum = ((Long)keys.next());
                    s = (seriesNum==null) ? null : getSeries(seriesNum);
                    
                    if(s==null) continue;
                    CmrsLogger.getLog().info(new StringBuffer().append("initSeries=").append(s.getSeries_num()).toString());
                    // Default mode runs all six calculations; INIT_FIELD_FLT_NUM runs only
                    // fly_seg_num and flt_num.
                    if(initFieldMark==INIT_FIELD_DEFAULT){
                        fly_hr(s);
                        duty_hr(s);
                        lo(s);
                        stby_num(s);
                    }
                    if(initFieldMark==INIT_FIELD_DEFAULT||initFieldMark==INIT_FIELD_FLT_NUM){
                        fly_seg_num(s);
                        flt_num(s);
                    }
                    
                }catch(Exception e){
                    CmrsLogger.getLog().error("InitSeries Thread",e);
                }
            }
            synchronized (threadCounter) {
                threadCounter[0] = threadCounter[0]-1;
            }
        }
    }
    /**
     * Worker for initCrewStat. It caches each new CrewStat, computes the nine static fields and
     * queues the insert SQL.
     */
    private static class InitCrewStatThread extends Thread{
        private Iterator list;
        private int[] threadCounter = new int[]{0};
        public InitCrewStatThread(Iterator list,int[] threadCounter){
            this.list = list;
            this.threadCounter = threadCounter;
        }
        public void run() {
            while(list.hasNext()){
                try{
                    Object[] o = (Object[]) list.next();
                    // A null means another thread took the last item after hasNext returned true.
                    if(o==null) break;

                    CrewStat stat = (CrewStat)o[0];
                    Staff staff = (Staff)o[1];
                    long time = ((Long)o[2]).longValue();
                    putCrewStat(stat);
                    
                    stat.setCab_grp_cd(cabGroupCd(staff,time));
                    stat.setFly_strength(flyStrength(staff,time));
                    
                    stat.setRemote_workday(remoteWorkDay(staff,time));
                    stat.setMiddle_short_workday(middleShortWorkDay(staff,time));
                    stat.setOther_non_lo_workday(otherNonLoWorkDay(staff,time));
                    stat.setOther_lo_workday(otherLoWorkDay(staff,time));
                    stat.setEm4_workday(em4WorkDay(staff,time));
                    stat.setPenalty_int_lo_ind(penaltyIntLoInd(staff,time));
                    stat.setPenalty_dom_lo_ind(penaltyDomLoInd(staff,time));
                    
                    addUpdateSql(genCrewStatInsertSql(stat),MAX_UPDATE_SQL_SIZE);
                }catch(Exception e){
                    CmrsLogger.getLog().error("initCrewStat Thread",e);
                }
            }
            synchronized (threadCounter) {
                threadCounter[0] = threadCounter[0]-1;
            }
        }
    }
    /**
     * Lazily flattens staff times dates into (CrewStat, Staff, time) triples, skipping days on
     * which the staff isTermiated. One item is kept prefetched, both by the constructor and by
     * each next call.
     */
    private static class InitStaffIterator implements Iterator{
        private Iterator it;
        private Date start;
        private Date end;
        
        private Staff staff;
        private DateIterator di;
        private int count = 0;
        
        private Object next = null;
        public InitStaffIterator(List staffKeys,Date start,Date end){
            this.it = staffKeys.iterator();
            this.start = start;
            this.end = end;
            
            next = next2();
        }
        public boolean hasNext() {
            return next!=null;
        }
        public synchronized Object next() {
            Object result = next;
            next = next2();
            
            // The last item handed out carries last_init_dt = end, so one row per run records how
            // far initialisation reached. initCrewStatDataEveryDay reads max(last_init_dt) as its
            // next start.
            if(result!=null&&next==null){
                ((CrewStat)((Object[])result)[0]).setLast_init_dt(end);
            }
            return result;
        }
        public Object next2(){
            System.out.println(count++);
            // Moves to the next staff when the current staff has no dates left.
            if((staff==null||di==null||di.hasNext()==false)&&it.hasNext()){
                staff = getStaff((String)it.next());
                di = new DateIterator(start,end);
            }
            if(di!=null&&di.hasNext()){
                Date current = (Date)di.next();
                long time = current.getTime();
                CrewStat stat = new CrewStat(staff.getStaff_num(),getDate(current));
                
                // A terminated day is skipped by recursing to the next candidate, so a long run of
                // such days adds one stack frame per day.
                if(staff.isTermiated(time)){//员工已经退休或解约不需要统计
                    return next2();
                }else{
                    return new Object[]{stat,staff,time};
                }
            }
            return null;
        }
        public void remove() {
        }
    }
    /**
     * Worker for refreshPara that recomputes one staff's static fields for the dates it takes from
     * the shared iterator.
     */
    private static class RefreshParaThread extends Thread{
        private Staff staff;
        private Iterator it;
        private int[] threadCounter = new int[]{0};
        public RefreshParaThread(Staff staff,Iterator it,int[] threadCounter){
            this.staff = staff;
            this.it = it;
            this.threadCounter = threadCounter;
        }
        public void run() {
            while(it.hasNext()){
                try{
                    Date date = (Date)it.next();
                    if(date==null) continue;
                    
                    long time = date.getTime();
                    // The first date with no staff, or with a terminated staff, ends this thread's
                    // work; the other threads keep taking dates.
                    if(staff==null||staff.isTermiated(time)){//员工已经退休或解约不需要统计
                        break;
                    }else{
                        CrewStat stat = getCrewStat(staff.getStaff_num(),getDate(date));
                        statStaticField(stat, time, staff);
                        setCrewStatForUpdate(stat);
                    }
                    
                }catch(Exception e){
                    CmrsLogger.getLog().error("RefreshParaThread",e);
                }
            }//while
            synchronized (threadCounter) {
                threadCounter[0] = threadCounter[0]-1;
            }
        }
    }
    /**
     * Map view over one ehcache cache. Only get, put, containsKey, keySet, remove, clear and size
     * are usable: entrySet and values throw, and isEmpty returns false whatever the content.
     */
    private static class DataMap implements Map{
        private Cache cache;
        public DataMap(Class clazz){
            this.cache = getCache(clazz.getName());
        }

        public void clear() {
            cache.removeAll();
        }

        /**
         * Checks the memory and disk stores without loading, unlike get.
         */
        public boolean containsKey(Object key) {
            return cache.isElementInMemory(key) || cache.isElementOnDisk(key);
        }

        public boolean containsValue(Object value) {
            return cache.isValueInCache(value);
        }

        public Set entrySet() {
            throw new RuntimeException();
        }

        /**
         * On a miss, queryData runs the registered loader, and the cache is read again if the load
         * reports ready.
         */
        public Object get(Object key) {
            Element el = cache.get(key);
            if(el==null){
                if(queryData(cache.getName(), key)){
                    el = cache.get(key);
                }
            }
            return (el == null) ? null : el.getValue();
        }

        public boolean isEmpty() {
            return false;
        }

        public Set keySet() {
            return new HashSet(cache.getKeys());
        }

        public Object put(Object key, Object value) {
            cache.put(new Element(key,value));
            return value;
        }

        public void putAll(Map map) {
            for(Iterator it = map.entrySet().iterator(); it.hasNext();){
                Map.Entry entry = (Map.Entry)it.next();
                cache.put(new Element(entry.getKey(),entry.getValue()));
            }
        }

        /**
         * The old value is read before removal so it can be returned.
         */
        public Object remove(Object key) {
            Element e = cache.get(key);
            cache.remove(key);
            return e ==null ? null : e.getObjectValue();
        }

        /**
         * Delegates to Cache.getSize.
         */
        public int size() {
            return cache.getSize();
        }

        public Collection values() {
            throw new RuntimeException();
        }
        
    }
}
