/*
 * Tests of the app database singleton from AppDataBase.getInstanse(): one through its local
 * picture DAO and one through its upload video DAO. Each test inserts a bean, reads it back by
 * account, id or path, and checks the counts after a status change. The bodies run inside
 * runBlocking so the DAO calls can be made straight from the test thread.
 */
package com.calrato.wps.application.db

import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.db.beans.UploadBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDataBaseTest {

    @Test
    fun photoRowIsWrittenAndReadBackThroughLocalPicDao() = runBlocking {
        // an account of its own: the database outlives each test in this JVM
        val dao = AppDataBase.getInstanse().localPicDao
        // The account daotest is used only here, so the query by account can expect exactly one
        // row.
        val bean = LocalPicBean("daotest", "/sdcard/DCIM/a.jpg", 1, 1_000L).apply {
            scene_code = "S01"
            online = false
            fileSize = 2048L
        }
        dao.insertLocalPicBean(bean)

        val rows = dao.getLocalPicBeanUploadingListAll("daotest")
        assertEquals(1, rows.size)
        val row = rows[0]
        // The id is assigned by the database on insert, so it is positive even though the bean was
        // built without one.
        assertTrue(row.id > 0)
        assertEquals("/sdcard/DCIM/a.jpg", row.filePath)
        assertEquals("S01", row.scene_code)
        assertEquals(false, row.online)
        assertEquals(2048L, row.fileSize)
        // serverTime is never set on the bean, so it comes back null.
        assertNull(row.serverTime)
        // Moving the row to status 2 should move it between the counts: one under status 2 and
        // none under status 1.
        dao.updateLocalPicBeanStatus(row.id, 2)
        assertEquals(1, dao.getCountByStatus("daotest", 2))
        assertEquals(0, dao.getCountByStatus("daotest", 1))
    }

    @Test
    fun videoRowKeepsItsProgressAndExt() = runBlocking {
        val dao = AppDataBase.getInstanse().uploadVideoBeanPicDao
        val bean = UploadBean("zhangsan", "/sdcard/v.mp4", 1, 5_000L).apply {
            limitSize = 30_000L
            ext = "{\"businessNo\":\"B1\"}"
        }
        // insertUploadBean returns the new row's id, which is used for the lookup below.
        val id = dao.insertUploadBean(bean)

        // After this call the inserted row reads status 2, as the next assertion checks.
        dao.updateLocalPicBeanStatusByStatus("zhangsan", 2, 1)
        val row = dao.getUploadBeanById(id)
        assertEquals(2, row.uploadStatus)
        assertEquals(30_000L, row.limitSize)
        assertEquals("{\"businessNo\":\"B1\"}", row.ext)
        // This DAO's getCountByStatus takes the status first and the account second, the reverse
        // of the picture DAO's order.
        assertEquals(1, dao.getCountByStatus(2, "zhangsan"))
        // A path with no row gives null rather than throwing.
        assertNull(dao.getUploadBeanByPath("/sdcard/none.mp4"))
    }
}
