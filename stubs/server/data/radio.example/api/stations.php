{"stations":[
 {"id":1,"name":"Radyo Bir","hits":900,"new":0,"hidden":0,"url":"http://stream.example/radio/one.m3u8","url_alt":"http://stream.example/radio/one-alt.m3u8","tags":[1],"prov":34},
 {"id":2,"name":"Radyo İki","hits":800,"new":1,"hidden":0,"url":"http://stream.example/radio/two.mp3","url_alt":"http://stream.example/radio/two-alt.mp3","tags":[1,2],"prov":6},
 {"id":3,"name":"Haber Radyo","hits":700,"new":0,"hidden":0,"url":"http://stream.example/radio/three.m3u8","url_alt":"http://stream.example/radio/three-alt.m3u8","tags":[2],"prov":34},
 {"id":4,"name":"Ege FM","hits":600,"new":0,"hidden":0,"url":"http://stream.example/radio/four.aac","url_alt":"http://stream.example/radio/four-alt.aac","tags":[3],"prov":102},
 {"id":5,"name":"Karadeniz FM","hits":500,"new":0,"hidden":0,"url":"http://stream.example/radio/five.m3u8","url_alt":"http://stream.example/radio/five-alt.m3u8","tags":[3,1],"prov":101},
 {"id":6,"name":"Türkiye Radyo","hits":400,"new":0,"hidden":0,"url":"http://stream.example/radio/six.mp3","url_alt":"http://stream.example/radio/six-alt.mp3","tags":[2],"prov":-1}
],
"tags":[
 {"id":1,"name":"Pop","name_locales":{"de":"Pop","en":"Pop"},"count":3},
 {"id":2,"name":"Haber","name_locales":{"de":"Nachrichten","en":"News"},"count":3},
 {"id":3,"name":"Türk Halk Müziği","name_locales":{"de":"Volksmusik","en":"Folk"},"count":2}
],
"prov_groups":[
 {"name":"İller","provs":[{"id":34,"name":"İstanbul"},{"id":6,"name":"Ankara"},{"id":35,"name":"İzmir"}]},
 {"name":"Bölgeler","provs":[{"id":101,"name":"Karadeniz"},{"id":102,"name":"Ege"}]}
]}
