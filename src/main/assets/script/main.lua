-- Sample script: prints the settings saved from the panel (the engine puts them in `config`).
print("脚本开始运行")
print("当前设置: " .. config)
print("脚本运行结束")
