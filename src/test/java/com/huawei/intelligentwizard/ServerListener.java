/*
 * Starts a local WizardServer once per test run on a free port and publishes its URL and data
 * directory as system properties. It skips all of this when wizard.server is already set.
 */
package com.huawei.intelligentwizard;

import com.huawei.intelligentwizard.server.WizardServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * 测试开始前在本机任选的空闲端口启动后台服务器替身，并把设置 wizard.server 指向它；
 * 数据目录是构建目录下的 server-data，路径放在系统属性 wizard.server.data 中。
 * 命令行已给出 wizard.server 时（例如手动启动的服务器）不再启动。
 */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("wizard.server") != null) {
            return;
        }
        File dataDir = new File(System.getProperty("buildDir", "target"), "server-data").getAbsoluteFile();
        dataDir.mkdirs();
        // Port 0 lets the system choose a free port. The real port is read back from the bound
        // address.
        int port = WizardServer.start(0, dataDir).getAddress().getPort();
        System.setProperty("wizard.server.data", dataDir.getPath());
        // The URL is set last, after the server is up, so a failed start leaves wizard.server
        // unset.
        System.setProperty("wizard.server", "http://127.0.0.1:" + port);
    }
}
