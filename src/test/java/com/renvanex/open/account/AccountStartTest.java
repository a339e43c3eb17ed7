package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvanex.mvp.entity.Reply;
import com.renvanex.open.account.data.DataSourceFactory;
import com.renvanex.open.account.data.model.HttpWoaQuickRegist;
import com.renvanex.open.base.AppConfig;
import com.renvanex.open.base.OpenApplication;

import org.junit.Test;

import retrofit2.Response;

/** A1 the start: OpenApplication from the manifest, then AccountApi.init with the game's activity. */
public class AccountStartTest extends AccountTestSupport {

    @Test
    public void applicationStartsTheSdkFromTheManifest() throws Exception {
        assertTrue(app instanceof OpenApplication);
        assertEquals("1", AppConfig.getActsetMain());
        assertEquals("2,3", AppConfig.getActsetOthers());
        assertEquals("1105000001", AppConfig.getQQAppId());
        assertTrue(AppConfig.isWoaQuickLogin());
        // the SDK server refuses a request without the manifest's app id, which the data source adds
        Response<Reply<HttpWoaQuickRegist.Response>> answer = DataSourceFactory.getWoaDataSource()
                .quickRegist(DataSourceFactory.createRequestBody(HttpWoaQuickRegist.requestEntity())).execute();
        assertTrue(answer.body().isOk());
        assertNotNull(store.accounts.get(answer.body().getData().getAccount()));
        // init took the game's activity; nobody has logged in yet
        assertEquals(-1, AccountApi.getAccountInfo().getLoginType());
    }
}
