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
    fun videoRowKeepsItsProgressAndExt() = runBlocking {
        val dao = AppDataBase.getInstanse().uploadVideoBeanPicDao
        val bean = UploadBean("zhangsan", "/sdcard/v.mp4", 1, 5_000L).apply {
            limitSize = 30_000L
            ext = "{\"businessNo\":\"B1\"}"
        }
        val id = dao.insertUploadBean(bean)

        dao.updateLocalPicBeanStatusByStatus("zhangsan", 2, 1)
        val row = dao.getUploadBeanById(id)
        assertEquals(2, row.uploadStatus)
        assertEquals(30_000L, row.limitSize)
        assertEquals("{\"businessNo\":\"B1\"}", row.ext)
        assertEquals(1, dao.getCountByStatus(2, "zhangsan"))
        assertNull(dao.getUploadBeanByPath("/sdcard/none.mp4"))
    }
}
