-- Prosody for the older XMPP chat (xmpp.*, .ci/run): plain c2s on 127.0.0.1:5222, test accounts made with prosodyctl.
data_path = "/tmp/dongdong-prosody"
pidfile = "/tmp/dongdong-prosody/prosody.pid"
certificates = "/tmp/dongdong-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
log = { info = "/tmp/dongdong-prosody/prosody.log" }
VirtualHost "localhost"
