package com.zensanex.gym.login;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void logsInByTestName() {
        login("alice");
        assertEquals("alice", UserAccountVO.sharedInstance().getLoginResult().name);
    }
}
